/*
 * Shared contract for missions on this platform, with the waypoint count capped by
 * MAXIMUM_WAYPOINTS at 999.
 */
package com.selbenex.dji5system.model.flightplanning

import com.selbenex.pilotkit.model.flightplanning.missions.Mission

interface Dji5Mission : Dji5KmzMission, Mission {
    companion object {
        const val MAXIMUM_WAYPOINTS = 999
    }

    val commands: List<NavigateToWaypointCommand>
    val index: Int?
    val kmzData: KmzData
    /**
     * Null when commands is empty.
     */
    val lastNavigateCommand: NavigateToWaypointCommand?
        get() = commands.lastOrNull()
}
