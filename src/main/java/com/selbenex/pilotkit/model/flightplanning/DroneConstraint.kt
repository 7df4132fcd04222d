/*
 * Holds a drone's limits for flight planning: climb and descent speeds, flight time, altitude,
 * velocity and angular-velocity ranges, radius, waypoint count, photo time, wind and GSD. Waypoint
 * count, radius and maxGsd fall back to defaults when omitted.
 */
package com.selbenex.pilotkit.model.flightplanning

data class DroneConstraint (
    val ascentVelocity: Float,
    val descentVelocity: Float,
    val flightTime: Float,
    val maximumAltitude: Float,
    var maximumAngularVelocity: Float,
    var maximumWaypointCount: Int = DEFAULT_MAXIMUM_WAYPOINT_COUNT,
    val maximumVelocity: Float,
    val maximumRadius: Float = DEFAULT_MAXIMUM_RADIUS,
    val minimumAngularVelocity: Float,
    val minimumVelocity: Float,
    val photoTime: Float,
    val maxWind: Float,
    var maxGsd: Float = 1f
) {
    /**
     * Shared planning defaults; of these, only the radius and waypoint-count constants feed the
     * constructor.
     */
    companion object {
        const val DEFAULT_MINIMUM_SPEED = 0.5f
        const val DEFAULT_MAXIMUM_SPEED = 15f
        const val DEFAULT_FLIGHT_ALTITUDE = 45.8f
        const val DEFAULT_MINIMUM_ALTITUDE = 24f
        const val DEFAULT_MAXIMUM_ALTITUDE = 151f
        const val DEFAULT_MINIMUM_GSD = 0.1f
        const val DEFAULT_MAXIMUM_GSD = 15.0f
        const val DEFAULT_FLIGHT_TIME_MINUTES = 20f
        const val DEFAULT_MAXIMUM_RADIUS = 500f
        const val DEFAULT_MAXIMUM_WAYPOINT_COUNT = 99
    }
}
