/*
 * Maps DJI's success and failure callbacks onto a Single. A null success value becomes a
 * NullPointerException, because RxJava 3 Singles cannot emit null. A failure becomes a
 * DpsException with the tag, even when the DJI error itself is null.
 */
package com.selbenex.dji4system.model.sensor.camera

import com.selbenex.dji4system.common.DpsException
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import io.reactivex.rxjava3.core.SingleEmitter

internal class GetSerialNumberCallback<T : Any>(
        private val emitter: SingleEmitter<T>,
        private val tag: String
) : CommonCallbacks.CompletionCallbackWith<T> {
    override fun onSuccess(serialNumber: T) {
        if (serialNumber == null) {
            emitter.onError(NullPointerException())
        } else {
            emitter.onSuccess(serialNumber)
        }
    }

    override fun onFailure(djiError: DJIError?) {
        emitter.onError(
                DpsException(
                        tag,
                        djiError
                )
        )
    }
}
