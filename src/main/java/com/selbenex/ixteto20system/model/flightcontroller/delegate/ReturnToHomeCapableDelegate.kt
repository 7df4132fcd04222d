/*
 * Controls the drone's automatic return to home through SDK action keys, and reads and writes its
 * return altitude through one property key. The altitude stream merges two sources: a one-time
 * cached read from the drone, and the last value written by setRthAltitude. Once a write succeeds,
 * its value overrides the read value. The supported altitude range comes from the flight
 * limitation capability's maximum altitude.
 */
package com.selbenex.ixteto20system.model.flightcontroller.delegate

import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.FlightControlKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.FlightPropertyKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean.DroneAutoBackBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.AutoBackEnum
import com.selbenex.ixteto20system.common.extension.action
import com.selbenex.ixteto20system.common.extension.get
import com.selbenex.ixteto20system.common.extension.set
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.coerceAtMost
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.FlightLimitationCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.ReturnToHomeCapable
import com.jakewharton.rxrelay3.BehaviorRelay

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

import kotlin.ranges.IntRange

class ReturnToHomeCapableDelegate(
    private val drone: IIxtetoDroneDevice,
    flightLimitation: FlightLimitationCapable
) : ReturnToHomeCapable {

    /**
     * Starts an automatic return with the home point as target and discards the value the action
     * produces.
     */
    override fun executeRth(): Completable =
        drone
            .action(
                DroneAutoBackBean(
                    true,
                    AutoBackEnum.HOMEPOINT
                ),
                FlightControlKey.KeyStartStopAutoBack
            )
            .ignoreElement()

    /**
     * The two actions run in sequence: the low-power return is cancelled first, then auto-back is
     * stopped. If the first action errors, concat stops and the second is never sent.
     */
    override fun cancelRth(): Completable =
        Completable
            .concatArray(
                drone.action(FlightControlKey.KeyCancelLowPowerBack),
                drone
                    .action(
                        DroneAutoBackBean(false),
                        FlightControlKey.KeyStartStopAutoBack
                    )
                    .ignoreElement()
            )

    /**
     * The drone key takes a float. The relay is updated only after the write completes, so a
     * failed write leaves rthAltitude unchanged.
     */
    override fun setRthAltitude(altitude: Int): Completable =
        drone
            .set(altitude.toFloat(), FlightPropertyKey.keyMissionManagerBackHeight)
            .doOnComplete { currentAltitude.accept(Optional(altitude)) }

    /**
     * Stays empty until the first successful setRthAltitude, so the drone's own value is used
     * until then.
     */
    private val currentAltitude = BehaviorRelay.createDefault(Optional<Int>(null))
    /**
     * The read is cached, so it reaches the drone once and is shared by every subscriber.
     * Fractional heights are truncated by toInt.
     */
    private val initialAltitude =
        drone
            .get(FlightPropertyKey.keyMissionManagerBackHeight)
            .map(Number::toInt)
            .cache()
            .toObservable()

    /**
     * combineLatest emits nothing until initialAltitude has emitted. For example, with a read of
     * 120 and then setRthAltitude(200), it emits 120 and then 200.
     */
    override val rthAltitude: Observable<Int> =
        Observable
            .combineLatest(currentAltitude, initialAltitude) { current, initial ->
                current.component1() ?: initial
            }

    // The default range is capped by the drone's maximum altitude when one is known
    override val supportedRthAltitudes: Observable<IntRange> =
        flightLimitation
            .maxAltitude
            .map { maxAltitude ->
                val range = 20..800
                // A Right value leaves 20..800 untouched. A Left maximum is truncated to Int
                // before the range is passed to coerceAtMost.
                if (maxAltitude is Either.Left) range.coerceAtMost(maxAltitude.left.toInt()) else range
            }
}
