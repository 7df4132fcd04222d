/*
 * Maps an orbit action context to a flight plan action; unlike the waypoint and home mappings, its
 * mission index may be null, and it is not a stop point unless one is passed in.
 */
package com.selbenex.dji4system.model.flightplanning

import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionState
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanActionMapping
import com.selbenex.pilotkit.model.flightplanning.contexts.OrbitActionExecutionContext

class OrbitActionMapping(
    override val action: OrbitActionExecutionContext,
    override val state: FlightActionExecutionState,
    override val missionIndex: Int? = null,
    override val isStopPoint: Boolean = false,
) : FlightPlanActionMapping
