/*
 * Describes a flight controller as a set of Observable telemetry streams (position, attitude,
 * altitude, velocity, satellites and GPS signal, flight, motor and RTH state), plus a FlightPath
 * held directly rather than streamed.
 */
package com.selbenex.pilotkit.model.flightcontroller.type

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.Signal
import com.selbenex.pilotkit.model.flightcontroller.FlightPath
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.math.Altitude
import com.selbenex.pilotkit.model.math.Attitude
import com.selbenex.pilotkit.model.math.Vector3d

import io.reactivex.rxjava3.core.Observable

interface FlightController {
    val location: Observable<Location>

    /**
     * Wrapped in Optional, so subscribers must handle a missing home location.
     */
    val homeLocation: Observable<Optional<Location>>

    val attitude: Observable<Attitude>

    val altitude: Observable<Altitude>

    val velocity: Observable<Vector3d>

    val groundSpeed: Observable<Float>

    val remainingFlightTime: Observable<Int>

    val satellites: Observable<Int>

    val gpsLevel: Observable<Signal>

    val isFlying: Observable<Boolean>

    val motorsOn: Observable<Boolean>

    val isRth: Observable<Boolean>

    /**
     * Defaults to a single false emission, so implementers that do not override it never show a
     * land button.
     */
    val showLandButton: Observable<Boolean>
        get() = Observable.just(false)

    val serialNumber: Observable<String>

    val path: FlightPath
}
