/*
 * Groups the inputs for KmzBuilder.build: the waypoint commands, an orbit flag, and an optional
 * orbit location that defaults to null.
 */
package com.selbenex.dji5system.model.flightplanning

import com.selbenex.pilotkit.model.flightplanning.Location

data class KmzData(
    val commands: List<NavigateToWaypointCommand>, val isOrbit: Boolean,
    val orbitLocation: Location? = null
)
