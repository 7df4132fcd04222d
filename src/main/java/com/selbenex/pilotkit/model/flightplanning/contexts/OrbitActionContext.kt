/*
 * Orbit settings are read two ways: as nullable snapshot properties and as matching Optional
 * streams. gimbalAngle is the only non-null snapshot, yet its stream is still Optional. Photo
 * capture has a shouldTakePhotos function next to its stream instead of a property.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionHeading
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionRotation

import io.reactivex.rxjava3.core.Observable

interface OrbitActionContext : FlightActionContext {
    val location: Location?
    val heading: FlightActionHeading?
    val rotation: FlightActionRotation?
    val radius: Float?
    val gimbalAngle: Int

    fun shouldTakePhotos(): Boolean

    val takePhotos: Observable<Optional<Boolean>>

    val locationStream: Observable<Optional<Location>>
    val headingStream: Observable<Optional<FlightActionHeading>>
    val rotationStream: Observable<Optional<FlightActionRotation>>
    val radiusStream: Observable<Optional<Float>>
    val gimbalAngleStream: Observable<Optional<Int>>
}
