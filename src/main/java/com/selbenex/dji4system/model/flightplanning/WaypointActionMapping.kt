/*
 * Maps a waypoint action context to a required mission index, which the waypoint listener compares
 * with the target waypoint; isStopPoint defaults to false.
 */
package com.selbenex.dji4system.model.flightplanning

import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionState
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanActionMapping
import com.selbenex.pilotkit.model.flightplanning.contexts.WaypointActionExecutionContext

class WaypointActionMapping(
    override val action: WaypointActionExecutionContext,
    override val state: FlightActionExecutionState,
    override val missionIndex: Int,
    override val isStopPoint: Boolean = false,
) : FlightPlanActionMapping
