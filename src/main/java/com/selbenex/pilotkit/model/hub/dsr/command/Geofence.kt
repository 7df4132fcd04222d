/*
 * Geometry that applies between floor and ceiling altitudes; isActive includes both bounds.
 */
package com.selbenex.pilotkit.model.hub.dsr.command

import com.sytenix.geometry.Geometry

data class Geofence(
    val floor: Double,
    val ceiling: Double,
    val geometry: Geometry
) {
    fun isActive(altitude: Double) =
        altitude in floor..ceiling
}
