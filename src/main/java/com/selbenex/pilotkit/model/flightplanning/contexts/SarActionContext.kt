/*
 * Settings shared by the line, parallel and sector search contexts: location, polygon, waypoints,
 * gimbal angle, photo capture and terrain following. These are read as nullable current values or
 * as Optional streams, and terrain following has only a stream.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.DsWaypoint
import com.selbenex.pilotkit.model.flightplanning.Location

import io.reactivex.rxjava3.core.Observable

interface SarActionContext : FlightActionContext {
    companion object {
        /**
         * Default gimbal angle in degrees, the unit stated for currentGimbalAngle.
         */
        const val DEFAULT_GIMBAL_ANGLE = 75
    }

    val currentLocation: Location?
    val currentPolygon: List<Location>?
    val currentWaypoints: List<DsWaypoint>?

    /** Gimbal angle in degrees. Null when not set. */
    val currentGimbalAngle: Int?

    val location: Observable<Optional<Location>>
    val polygon: Observable<Optional<List<Location>>>
    val waypoints: Observable<Optional<List<DsWaypoint>>>
    val gimbalAngle: Observable<Optional<Int>>

    val takePhotos: Observable<Optional<Boolean>>
    fun shouldTakePhotos(): Boolean

    val terrainFollowEnabled: Observable<Optional<Boolean>>
}
