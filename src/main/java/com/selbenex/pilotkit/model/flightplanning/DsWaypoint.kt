/*
 * A planned waypoint with a location, altitude, sub-step index and full-stop flag that can be
 * turned into a FlightPlanWaypoint. Equality and hashing use only latitude and longitude together
 * with the other three fields, so waypoints that differ only in other location data count as
 * duplicates in sets and maps.
 */
package com.selbenex.pilotkit.model.flightplanning

import com.selbenex.pilotkit.common.extension.hashLatLng
import com.selbenex.pilotkit.common.extension.sameLatLng
import com.selbenex.pilotkit.model.StringGenerator
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionEndAction

data class DsWaypoint(
    val location: Location,
    val altitude: Float,
    val subStep: Int,
    val isFullStop: Boolean = true
) {
    /**
     * Each call makes a new 16-character random identifier, so converting the same waypoint twice
     * yields two distinct plan items. Waypoints that are not full stops are labelled as
     * transitions.
     */
    fun createFlightPlanWaypoint(): FlightPlanWaypoint {
        return FlightPlanWaypoint(
            altitude,
            FlightActionEndAction.NextPlanItem,
            StringGenerator.getRandomString(16),
            null,
            if (isFullStop) "Waypoint" else "Transition Waypoint",
            0f,
            null,
            location,
            null,
            isFullStop = isFullStop
        )
    }

    // Locations are compared by latitude and longitude only
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DsWaypoint) return false

        return location.sameLatLng(other.location) &&
            subStep == other.subStep &&
            altitude == other.altitude &&
            isFullStop == other.isFullStop
    }

    /**
     * Hashes the same fields that equals compares, using hashLatLng for the location, so equal
     * waypoints always hash alike.
     */
    override fun hashCode(): Int {
        var result = location.hashLatLng()
        result = 31 * result + subStep.hashCode()
        result = 31 * result + altitude.hashCode()
        result = 31 * result + isFullStop.hashCode()
        return result
    }
}
