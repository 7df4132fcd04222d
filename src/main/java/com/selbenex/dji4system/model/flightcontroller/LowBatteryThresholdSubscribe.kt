/*
 * Sends the low battery warning threshold to the flight controller on each subscription, and
 * LowBatteryThresholdCallback ends the Completable.
 */
package com.selbenex.dji4system.model.flightcontroller

import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

internal class LowBatteryThresholdSubscribe(
        private val tag: String,
        private val controller: BaseDpsFlightController,
        private val threshold: Int
) : CompletableOnSubscribe {

    /**
     * The threshold goes out unchanged; any limits are enforced outside this class.
     */
    override fun subscribe(emitter: CompletableEmitter) =
        controller.flightController.setLowBatteryWarningThreshold(
                threshold, LowBatteryThresholdCallback(emitter, tag))
}
