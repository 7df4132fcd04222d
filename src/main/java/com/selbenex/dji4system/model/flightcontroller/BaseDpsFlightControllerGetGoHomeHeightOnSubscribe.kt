/*
 * On each subscription, reads the go-home height in meters from the controller's flightController
 * and feeds the result through the go-home-height callback.
 */
package com.selbenex.dji4system.model.flightcontroller

import dji.common.util.CommonCallbacks
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

internal class BaseDpsFlightControllerGetGoHomeHeightOnSubscribe<T : Any>(
    private val tag: String,
    private val controller: BaseDpsFlightController
) : SingleOnSubscribe<T> {
    @Suppress("UNCHECKED_CAST")
    override fun subscribe(emitter: SingleEmitter<T>) {
        // Because generics are erased, this cast does no runtime check. T must be Int for
        // subscribers to get the height they expect.
        val callback = BaseDpsFlightControllerGetGoHomeHeightCallback<T>(emitter, tag)
            as CommonCallbacks.CompletionCallbackWith<Int>
        controller.flightController.getGoHomeHeightInMeters(callback)
    }
}
