/*
 * Delivers the DJI storage location to a Single emitter or fails it. A null location becomes a
 * NullPointerException, since a Single must emit a value. An SDK failure becomes a DpsException
 * with the tag and the DJI error attached.
 */
package com.selbenex.dji4system.model.sensor.camera

import com.selbenex.dji4system.common.DpsException
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import io.reactivex.rxjava3.core.SingleEmitter

internal class GetStorageLocationCallback<T : Any>(
        private val emitter: SingleEmitter<T>,
        private val tag: String
) : CommonCallbacks.CompletionCallbackWith<T> {
    override fun onSuccess(location: T) {
        if (location == null) {
            emitter.onError(NullPointerException())
        } else {
            emitter.onSuccess(location)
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
