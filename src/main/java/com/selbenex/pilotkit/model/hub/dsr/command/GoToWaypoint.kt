/*
 * Holds one waypoint's position, altitude, speed, gimbal value and target coordinates, and can
 * turn its position into a Location.
 */
package com.selbenex.pilotkit.model.hub.dsr.command

import com.selbenex.pilotkit.model.flightplanning.Location

data class GoToWaypoint(
    val lat: Double,
    val lng: Double,
    val alt: Float,
    val speed: Float,
    val gimbal: Float,
    val targetLat: Double,
    val targetLng: Double,
    val isNavigation: Boolean = true
) {

    fun toLocation(): Location {
        // Only lat, lng and alt are copied, with the Float altitude widened to Double; the other
        // fields are not carried over.
        val location = Location("goto")
        location.latitude = lat
        location.longitude = lng
        location.altitude = alt.toDouble()
        return location
    }
}
