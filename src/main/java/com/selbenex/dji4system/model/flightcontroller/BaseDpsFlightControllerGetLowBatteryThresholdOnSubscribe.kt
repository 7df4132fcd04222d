/*
 * Each subscription triggers a fresh read of the low-battery warning threshold from the
 * controller's flightController. The answer is delivered through the low-threshold callback.
 */
package com.selbenex.dji4system.model.flightcontroller

import dji.common.util.CommonCallbacks
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

internal class BaseDpsFlightControllerGetLowBatteryThresholdOnSubscribe<T : Any>(
    private val tag: String,
    private val controller: BaseDpsFlightController
) : SingleOnSubscribe<T> {
    @Suppress("UNCHECKED_CAST")
    override  fun subscribe(emitter: SingleEmitter<T>) {
        // The generic cast is erased and unchecked, so T must be Int to match the threshold value.
        val callback = BaseDpsFlightControllerGetLowBatteryThresholdCallback<T>(emitter, tag)
            as CommonCallbacks.CompletionCallbackWith<Int>
        controller.flightController.getLowBatteryWarningThreshold(callback)
    }
}
