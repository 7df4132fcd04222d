/*
 * A waypoint variant of FlightPlanWaypoint that adds an optional gimbalAngle and always passes
 * FlightActionType.Waypoint to the parent. copy, equals and hashCode all work from the same field
 * set, and location is compared and hashed through the sameLatLng and hashLatLng extensions.
 * isDirty and type are left out of both equals and hashCode, so a dirty instance still equals a
 * clean one with the same data.
 */
package com.selbenex.pilotkit.model.flightplanning

import com.selbenex.pilotkit.common.extension.hashLatLng
import com.selbenex.pilotkit.common.extension.sameLatLng
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionEndAction
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionHeading
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionType

class FlightPlanDsrWaypoint(
    altitude: Float?,
    endAction: FlightActionEndAction?,
    id: String,
    rev: String?,
    name: String?,
    speed: Float?,
    heading: FlightActionHeading?,
    location: Location?,
    stopPoint: StopPoint? = null,
    isDirty: Boolean = false,
    val gimbalAngle: Int? = null,
    isFullStop: Boolean
) : FlightPlanWaypoint(altitude, endAction, id, rev, name, speed, heading, location, stopPoint, isDirty, FlightActionType.Waypoint, isFullStop){
    override fun copy(): FlightPlanAction {
        // The copy carries over isDirty as well as gimbalAngle, so copying an edited waypoint
        // keeps it marked dirty.
        return FlightPlanDsrWaypoint(altitude, endAction, id, rev, name, speed, heading, location, stopPoint, isDirty, gimbalAngle, isFullStop)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FlightPlanDsrWaypoint) return false

        return altitude == other.altitude
                && endAction == other.endAction
                && id == other.id
                && rev == other.rev
                && name == other.name
                && speed == other.speed
                && heading == other.heading
                && location.sameLatLng(other.location)
                && gimbalAngle == other.gimbalAngle
                && isFullStop == other.isFullStop
                && stopPoint == other.stopPoint
    }

    override fun hashCode(): Int {
        // Each field hash is multiplied by 31 and added, not chained, so field order does not
        // change the result. A null field adds 0, because Kotlin's hashCode on a nullable returns
        // 0 for null. The fields match those in equals, so equal waypoints hash alike.
        var result = 31 * altitude.hashCode()
        result += 31 * endAction.hashCode()
        result += 31 * id.hashCode()
        result += 31 * rev.hashCode()
        result += 31 * name.hashCode()
        result += 31 * speed.hashCode()
        result += 31 * heading.hashCode()
        result += 31 * location.hashLatLng()
        result += 31 * gimbalAngle.hashCode()
        result += 31 * isFullStop.hashCode()
        result += 31 * stopPoint.hashCode()
        return result
    }
}
