/*
 * Builds SDK Waypoint objects from flight plan waypoints, and copies SDK waypoints field by field
 * so that a copy's settings can be changed apart from the source.
 */
package com.selbenex.dji4system.common.extension

import com.selbenex.pilotkit.model.flightplanning.FlightPlanWaypoint
import dji.common.mission.waypoint.Waypoint

/**
 * Will create default waypoint configuration
 */
fun FlightPlanWaypoint.toWaypoint(): Waypoint {
    return Waypoint().apply {
        // The !! calls throw NullPointerException if altitude, location or speed is null, so the
        // flight plan waypoint must have all three set.
        this.altitude = this@toWaypoint.altitude!!
        this.coordinate = location!!.toLocationCoordinate2D()
        waypointActions = emptyList()
        this.speed = this@toWaypoint.speed!!
    }
}

fun Waypoint.clone(): Waypoint {
    return Waypoint().also {
        it.actionRepeatTimes = actionRepeatTimes
        it.actionTimeoutInSeconds = actionTimeoutInSeconds
        it.altitude = altitude
        it.coordinate = coordinate
        it.cornerRadiusInMeters = cornerRadiusInMeters
        it.gimbalPitch = gimbalPitch
        it.heading = heading
        it.isUseCustomDirection = isUseCustomDirection
        it.shootPhotoDistanceInterval = shootPhotoDistanceInterval
        it.shootPhotoTimeInterval = shootPhotoTimeInterval
        it.speed = speed
        it.turnMode = turnMode
        // toList gives the copy its own list, so adding or removing actions on one waypoint leaves
        // the other unchanged. The action objects themselves are still shared.
        it.waypointActions = waypointActions.toList()
    }
}
