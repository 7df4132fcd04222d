/*
 * Reports true only while the flight plan execution state is Selecting, and false for every other
 * state.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.model.flightplanning.enums.FlightPlanExecutionState

import io.reactivex.rxjava3.functions.Function

object SelectingStateSelector : Function<FlightPlanExecutionState, Boolean> {
    override fun apply(it: FlightPlanExecutionState): Boolean {
        return it is FlightPlanExecutionState.Selecting
    }
}
