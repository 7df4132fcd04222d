/*
 * Describes an aircraft as a group of component managers plus a flight controller that may be
 * absent, alongside streams for controller presence and DSR compatibility.
 */
package com.selbenex.pilotkit.model.ecs.aircraft

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.aircraft.Aircraft
import com.selbenex.pilotkit.model.ecs.aircraft.component.EcsComponent
import com.selbenex.pilotkit.model.ecs.aircraft.component.EcsFlightController

import io.reactivex.rxjava3.core.Observable

interface EcsAircraft : EcsComponent, EcsSiteAware {
    val aircraft: Aircraft
    val batteryManager: EcsBatteryManager
    val cameraManager: EcsCameraManager
    val flightController: EcsFlightController?
    val gimbalManager: EcsGimbalManager
    /**
     * The stream form of flightController, wrapped in Optional so that the absence of a controller
     * can be emitted.
     */
    val onFlightController: Observable<Optional<EcsFlightController>>
    val remoteManager: EcsRemoteManager
    val sensorManager: EcsSensorManager
    val isDsrCompatible: Observable<Boolean>
}
