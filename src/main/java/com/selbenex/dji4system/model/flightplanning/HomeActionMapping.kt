/*
 * Maps a home action context to a mission index; its state defaults to Running and it is never a
 * stop point.
 */
package com.selbenex.dji4system.model.flightplanning

import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionState
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanActionMapping

class HomeActionMapping(
    override val action: DpsHomeActionExecutionContext,
    override val missionIndex: Int,
    override val state: FlightActionExecutionState = FlightActionExecutionState.Running,
) : FlightPlanActionMapping {
    override val isStopPoint: Boolean = false
}
