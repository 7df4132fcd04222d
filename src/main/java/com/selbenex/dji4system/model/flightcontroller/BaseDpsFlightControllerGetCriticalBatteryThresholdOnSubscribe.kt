/*
 * Each subscription starts a new read of the serious-low-battery warning threshold from the
 * controller's flightController. The answer is delivered through the critical-threshold callback.
 */
package com.selbenex.dji4system.model.flightcontroller

import dji.common.util.CommonCallbacks
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

internal class BaseDpsFlightControllerGetCriticalBatteryThresholdOnSubscribe<T : Any>(
    private val tag: String,
    private val controller: BaseDpsFlightController
) : SingleOnSubscribe<T> {
    @Suppress("UNCHECKED_CAST")
    override fun subscribe(emitter: SingleEmitter<T>) {
        // The cast is unchecked and erased at runtime, so T has to be Int to match the threshold
        // the SDK returns.
        val callback = BaseDpsFlightControllerGetCriticalBatteryThresholdCallback<T>(emitter, tag)
            as CommonCallbacks.CompletionCallbackWith<Int>
        controller.flightController.getSeriousLowBatteryWarningThreshold(callback)
    }
}
