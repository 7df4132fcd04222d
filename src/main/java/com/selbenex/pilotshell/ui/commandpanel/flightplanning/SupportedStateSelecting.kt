/*
 * Checks by type whether an execution state is FlightPlanExecutionState.Selecting, so every other
 * state maps to false.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.model.flightplanning.enums.FlightPlanExecutionState

import io.reactivex.rxjava3.functions.Function

internal object SupportedStateSelecting : Function<FlightPlanExecutionState, Boolean> {
    override fun apply(it: FlightPlanExecutionState) = it is FlightPlanExecutionState.Selecting
}
