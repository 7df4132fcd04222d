/*
 * On each subscription, requests the maximum flight height from the controller's flightController
 * and passes the answer through the max-height callback into the emitter.
 */
package com.selbenex.dji4system.model.flightcontroller

import dji.common.util.CommonCallbacks
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

internal class BaseDpsFlightControllerGetMaxFlightHeightOnSubscribe<T : Any>(
    private val tag: String,
    private val controller: BaseDpsFlightController
) : SingleOnSubscribe<T> {
    @Suppress("UNCHECKED_CAST")
    override fun subscribe(emitter: SingleEmitter<T>) {
        // The cast is unchecked and erased at runtime. T must be Int, or subscribers see a value
        // of the wrong type.
        val callback = BaseDpsFlightControllerGetMaxFlightHeightCallback<T>(emitter, tag)
            as CommonCallbacks.CompletionCallbackWith<Int>
        controller.flightController.getMaxFlightHeight(callback)
    }
}
