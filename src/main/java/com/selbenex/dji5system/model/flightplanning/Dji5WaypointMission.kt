/*
 * Extends Dji5Mission and WaypointMission with a way to append a waypoint command together with
 * its execution context and state. It also exposes the mission's action contexts as a mutable
 * list.
 */
package com.selbenex.dji5system.model.flightplanning

import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionState
import com.selbenex.pilotkit.model.flightplanning.missions.WaypointMission

interface Dji5WaypointMission: Dji5Mission, WaypointMission {
    fun append(
        index: Int, command: NavigateToWaypointCommand, context: FlightActionExecutionContext,
        state: FlightActionExecutionState,
    )

    val actions: MutableList<FlightActionExecutionContext>
}
