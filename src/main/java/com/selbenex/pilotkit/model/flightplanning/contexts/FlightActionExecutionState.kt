/*
 * Lists five named states for a flight action's execution, kept separate from ExecutionStatus.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

enum class FlightActionExecutionState {
    Ascending,
    Descending,
    Running,
    Stopped,
    Uploading
}
