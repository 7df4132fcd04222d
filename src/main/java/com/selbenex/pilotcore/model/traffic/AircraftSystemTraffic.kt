/*
 * Turns an aircraft system into a traffic source. The type stream maps the system's device types,
 * and the live stream follows whichever flight controller is currently connected. It combines that
 * controller's location, path and yaw with an optional point of interest. The current controller's
 * path is also kept in a relay so that clearPath can reach it.
 */
package com.selbenex.pilotcore.model.traffic

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.startWithNull
import com.selbenex.pilotkit.model.aircraft.AircraftSystem
import com.selbenex.pilotkit.model.flightcontroller.FlightPath
import com.selbenex.pilotkit.model.flightcontroller.type.FlightController
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.math.deg
import com.selbenex.pilotkit.model.traffic.Traffic
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

/**
 * Traffic implementation for an aircraft system.
 */
class AircraftSystemTraffic(
    private val system: AircraftSystem,
    showSpoi: Observable<Boolean>
): Traffic {

    override val type: Observable<Traffic.Type> = system.type
        .map { it.toTrafficType() }

    /**
     * Connect events wrap the controller and disconnect events wrap nothing. On each event,
     * switchMap drops the previous controller's streams, so after a disconnect every combined
     * value is null. startWithNull lets combineLatest emit before every source has reported, and
     * throttleLatest caps output at 20 updates per second. replay(1).refCount() shares one
     * upstream subscription and gives late subscribers the last Live, and LATEST keeps only the
     * newest item for a slow consumer.
     */
    override val live: Flowable<Traffic.Live> = Observable
        .merge(
            system.aircraft.flightControllerManager.connected
                .map { controller -> Optional(controller) },
            system.aircraft.flightControllerManager.disconnected
                .map { Optional<FlightController>() }
        )
        .switchMap { (controller) ->

            // Update the path relay
            path.accept(Optional(controller?.path))

            // Build the live data from a combination of flows
            Observable.combineLatest(
                spoi,
                controller?.location.startWithNull(),
                controller?.path?.path.startWithNull(),
                controller?.attitude?.map { it.yaw }.startWithNull().distinctUntilChanged(),
                { (spoiLocation), (location), (flightPath), (yaw) ->
                    Traffic.Live(
                        spoiLocation,
                        location,
                        flightPath,
                        yaw?.deg
                    )
                }
            )
            .throttleLatest(50, TimeUnit.MILLISECONDS) // 20 per second
        }
        .replay(1).refCount()
        .toFlowable(BackpressureStrategy.LATEST)

    /**
     * The point of interest starts empty, so a value comes out as soon as showSpoi emits. While
     * showSpoi is false, the result stays empty whatever the aircraft reports.
     */
    private val spoi: Observable<Optional<Location>> = Observable
        .combineLatest(
            system.aircraft.pointOfInterest.startWithItem(Optional()),
            showSpoi,
            { optionalSpoi, isEnabled ->
                Optional(
                    if (isEnabled) {
                        optionalSpoi.value
                    } else {
                        null
                    }
                )
            }
        )

    /**
     * Starts empty and is refilled on each controller change. On disconnect it holds no path, so
     * clearPath then does nothing.
     */
    private val path: BehaviorRelay<Optional<FlightPath>> = BehaviorRelay.createDefault(Optional())

    /**
     * Clear the current flight path.
     */
    override fun clearPath() {
        path.value?.value?.clear()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as AircraftSystemTraffic
        // Equality rests only on the wrapped system, so two instances built for the same system
        // are equal. hashCode follows the same rule.
        return this.system == other.system
    }

    override fun hashCode(): Int = system.hashCode()
}
