/*
 * Sends the serious low battery warning threshold to the flight controller on each subscription;
 * the Completable ends when CriticalBatteryThresholdCallback hears back.
 */
package com.selbenex.dji4system.model.flightcontroller

import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

internal class CriticalBatteryThresholdSubscribe(
        private val tag: String,
        private val controller: BaseDpsFlightController,
        private val threshold: Int
) : CompletableOnSubscribe {

    /**
     * The threshold goes out unchanged with no range check here, so any rejection arrives as an
     * error through the callback.
     */
    override fun subscribe(emitter: CompletableEmitter) =
        controller.flightController.setSeriousLowBatteryWarningThreshold(
                threshold, CriticalBatteryThresholdCallback(emitter, tag))
}
