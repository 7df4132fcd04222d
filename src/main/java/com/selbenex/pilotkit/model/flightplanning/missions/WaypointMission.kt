package com.selbenex.pilotkit.model.flightplanning.missions

import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionContext

/**
 * Mission to which further actions can be appended.
 */
interface WaypointMission : Mission {
    /**
     * A suspending function, so callers must run inside a coroutine.
     */
    suspend fun append(action: FlightActionExecutionContext): Boolean
}
