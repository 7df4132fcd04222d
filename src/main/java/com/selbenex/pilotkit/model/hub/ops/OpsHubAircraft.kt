package com.selbenex.pilotkit.model.hub.ops

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.aircraft.Aircraft
import com.selbenex.pilotkit.model.hub.HubPosition
import com.selbenex.pilotkit.model.math.Agl
import com.selbenex.pilotkit.model.math.Msl
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Hub data reaches this aircraft through the update methods below. joinAircraft and leaveAircraft
 * return Disposables, so keep each one to be able to cancel that work.
 */
interface OpsHubAircraft: Aircraft {
    val metadata: OpsHubDroneMetadata

    /**
     * An empty Optional stands for no sensor, since RxJava streams cannot emit null.
     */
    val sensor: Observable<Optional<OpsHubSensorMetadata>>
    fun removeSensor()
    fun updateSensor(sensor: OpsHubSensorMetadata)

    fun updateAgl(agl: Agl)
    fun updateBattery(battery: Float)
    fun updateHeading(heading: Float)
    fun updateIsFlying(isFlying: Boolean)

    /**
     * @param motorsOn true if motors are on false = off
     */
    fun updateMotorsOn(motorsOn: Boolean)
    /**
     * Msl, position and spoi take nullable values, unlike the numeric updates, so null may be
     * passed for these three.
     */
    fun updateMsl(msl: Msl?)
    fun updatePosition(position: HubPosition?)
    fun updateSpeed(speed: Float)
    fun updateVerticalSpeed(verticalSpeed: Float)
    fun updateSpoi(spoi: HubPosition?)
    fun updateMetadata(aircraftMetadata: OpsHubDroneMetadata)

    /**
     * Joins the aircraft
     */
    fun joinAircraft(): Disposable

    /**
     * Leaves the aircraft
     */
    fun leaveAircraft(): Disposable

    /**
     * Join channels necessary for sending and receiving aircraft data
     */
    fun joinChannels()

    /**
     * Leave channels used for sending and receiving aircraft data
     */
    fun leaveChannels()
}
