/*
 * Defines the mission lifecycle states, counts Uploading and Executing as running, and converts
 * each state to the matching flight plan execution state.
 */
package com.selbenex.dji4system.model.flightplanning

import com.selbenex.pilotkit.model.flightplanning.enums.FlightPlanExecutionState

enum class MissionState {
    Error,

    Executing,
    Stopped,
    Uploading;

    fun isRunning(): Boolean =
        when (this) {
            Executing,
            Uploading -> true
            else -> false
        }

    fun toFlightPlanExecutionState(): FlightPlanExecutionState =
        when (this) {
            Executing -> FlightPlanExecutionState.Playing
            // Unlike the other cases, this builds a new Error value on each call.
            Error -> FlightPlanExecutionState.Error()
            Uploading -> FlightPlanExecutionState.Uploading
            Stopped -> FlightPlanExecutionState.Stopped
        }
}
