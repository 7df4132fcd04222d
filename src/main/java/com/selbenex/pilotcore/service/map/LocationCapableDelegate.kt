/*
 * Publishes the drone's and the pilot's positions as streams, each starting empty. The pilot
 * position is the device location, emitted at most once per 500 ms. The drone position follows
 * nested subscriptions: system state, then the flight controller that connects, then that
 * controller's throttled location. Each level clears the levels below it, so only the newest
 * controller feeds droneLocation.
 */
package com.selbenex.pilotcore.service.map

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.toPoint
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.service.device.DeviceService
import com.selbenex.pilotkit.service.map.LocationCapable
import com.selbenex.pilotkit.service.system.SystemService
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.concurrent.TimeUnit

/**
 * Delegate for use with objects that implement the LocationCapable service.
 *
 * @param deviceService the device service
 * @param systemService the system service
 */
class LocationCapableDelegate(deviceService: DeviceService, systemService: SystemService) : LocationCapable {
    /**
     * Starts with an empty Optional so subscribers get a value at once. It is emptied on
     * disconnect and whenever another flight controller connects.
     */
    override val droneLocation = BehaviorRelay.createDefault(Optional<Location>(null))

    override val pilotLocation = deviceService.location.throttleLatest(500, TimeUnit.MILLISECONDS).map {
        Optional(it.value?.toPoint())
    }.startWithItem(Optional(null))

    private val systemDisposable = CompositeDisposable()
    private val controllerDisposable = CompositeDisposable()
    private val locationDisposable = CompositeDisposable()

    init {
        // Clearing both inner subscriptions on every state change stops an older controller or its
        // location stream from publishing after the state has moved on.
        systemDisposable += systemService.systemState.subscribe { state ->
            controllerDisposable.clear()
            locationDisposable.clear()

            when (state) {
                is SystemState.Connected -> {
                    controllerDisposable += state.system.aircraft.flightControllerManager.connected.subscribe {
                        locationDisposable.clear()
                        droneLocation.accept(Optional(null))

                        // throttleLatest passes at most one location per 500 ms and keeps the
                        // newest one in each window rather than dropping it.
                        locationDisposable += it.location.throttleLatest(500, TimeUnit.MILLISECONDS).subscribe { l ->
                            droneLocation.accept(Optional(l))
                        }
                    }
                }
                else -> {
                    // Any state other than Connected publishes empty, so the relay holds no drone
                    // position while disconnected.
                    droneLocation.accept(Optional(null))
                }
            }
        }
    }
}
