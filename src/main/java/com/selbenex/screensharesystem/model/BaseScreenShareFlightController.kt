/*
 * Feeds a relay flight controller from the device's own sensors. Location updates set the GPS
 * signal level and the location relay, and heading updates set the attitude. Both subscriptions
 * start in init and last until destroy disposes them.
 */
package com.selbenex.screensharesystem.model

import com.selbenex.pilotkit.model.Signal
import com.selbenex.pilotkit.model.flightcontroller.RelayFlightController
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.math.Attitude
import com.selbenex.pilotkit.model.math.deg
import com.selbenex.pilotkit.service.device.DeviceService
import com.selbenex.pilotkit.storage.FlightPathStore
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.concurrent.TimeUnit

class BaseScreenShareFlightController(
    deviceService: DeviceService,
    flightPathStore: FlightPathStore.Store
) : RelayFlightController(
    flightPathStore
), ScreenShareFlightController {

    private val disposables = CompositeDisposable()

    init {
        // At most one location per second passes, keeping the latest in each window; locations
        // without a value are skipped.
        disposables += deviceService.location
            .throttleLatest(1, TimeUnit.SECONDS)
            .subscribe { location ->
                location.value?.let { value ->
                    updateGps(value)
                    // The GPS level is pushed before the location itself.
                    locationRelay.accept(value)
                }
            }
        disposables += deviceService.heading
            .filter { it.hasValue() }
            .map { it.value!! }
            .throttleLatest(200, TimeUnit.MILLISECONDS)
            .subscribe {
                // Only yaw comes from the heading, via normalize360; roll and pitch stay zero.
                attitudeRelay.accept(
                    Attitude(
                    roll = 0.0f,
                    pitch = 0.0f,
                    yaw = it.deg.normalize360().toFloat()
                ))
            }
    }

    override fun destroy() {
        disposables.dispose()
    }

    private fun updateGps(location: Location) {
        gpsLevelRelay.accept(
            Signal(
                location.accuracy.run {
                    // Lower accuracy values give a higher level. For example, 25 is not below 20
                    // but is below 30, so it lands on 75. A value of 60 or more, or no accuracy at
                    // all, gives 0.
                    when {
                        this == null -> 0
                        this < 20f -> 100
                        this < 30f -> 75
                        this < 40f -> 55
                        this < 50f -> 25
                        this < 60f -> 5
                        else -> 0
                    }
                }
            )
        )
    }
}
