/*
 * Exposes the aircraft's return-to-home settings as RxJava streams by wrapping flight-controller
 * keys with the observe, action and set extensions. Altitude, mode and the allowed altitude range
 * are read as observables. Starting, cancelling and changing the altitude return Completables.
 */
package com.selbenex.dji5system.model.flightcontroller.delegate

import com.selbenex.dji5system.common.extension.action
import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.common.extension.set
import com.selbenex.dji5system.common.extension.toReturnToHomeMode
import com.selbenex.dji5system.model.flightcontroller.type.RthModeFlightController
import com.selbenex.pilotkit.model.ReturnToHomeMode

import dji.sdk.keyvalue.key.FlightControllerKey
import dji.sdk.keyvalue.value.common.IntValueConfig

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction

import kotlin.ranges.IntRange

class RthModeFlightControllerDelegate: RthModeFlightController {
    /**
     * Emits the stored RTH height from KeyGoHomeHeight, the same key that setRthAltitude writes.
     */
    override val rthAltitude: Observable<Int> =
        FlightControllerKey.KeyGoHomeHeight.observe()

    override val rthMode: Observable<ReturnToHomeMode> =
        FlightControllerKey.KeyGoHomeStatus.observe().map {
            // Each go-home status value is converted with toReturnToHomeMode.
            it.toReturnToHomeMode()
        }

    // RTH height range, with its upper bound capped by the current height limit
    override val supportedRthAltitudes: Observable<IntRange> =
        Observable.combineLatest(
            FlightControllerKey.KeyGoHomeHeightRange.observe(),
            FlightControllerKey.KeyHeightLimit.observe(),
            BiFunction { config: IntValueConfig, maxHeight: Int ->
                IntRange(config.min, config.max.coerceAtMost(maxHeight))
            }
        )

    override fun executeRth(): Completable {
        // concatArray subscribes to the confirmation watcher only after the start action
        // completes, so a failed start skips confirming. take(1) confirms only once, and the whole
        // Completable finishes only after that confirmation.
        return Completable.concatArray(
            // Trigger the RTH
            FlightControllerKey.KeyStartGoHome.action(),

            // Confirm the landing once the aircraft asks for confirmation
            FlightControllerKey.KeyIsLandingConfirmationNeeded
                .observe()
                .filter { it }
                .take(1)
                .flatMapCompletable {
                    FlightControllerKey.KeyConfirmLanding.action()
                }
        )
    }

    override fun cancelRth(): Completable =
        FlightControllerKey.KeyStopGoHome.action()

    override fun setRthAltitude(altitude: Int): Completable =
        FlightControllerKey.KeyGoHomeHeight.set(altitude)
}
