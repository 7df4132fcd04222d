/*
 * Wraps the SDK callback for the maximum flight height so that its outcome completes a Single,
 * either with the height value or with an error.
 */
package com.selbenex.dji4system.model.flightcontroller

import com.selbenex.dji4system.common.DpsException
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import io.reactivex.rxjava3.core.SingleEmitter

internal class BaseDpsFlightControllerGetMaxFlightHeightCallback<T : Any>(
    private val emitter: SingleEmitter<T>,
    private val tag: String
) : CommonCallbacks.CompletionCallbackWith<T> {
    override fun onSuccess(result: T?) {
        result?.let {
            emitter.onSuccess(it)
        } ?: kotlin.run {
            emitter.onError(NullPointerException())
        }
    }

    override fun onFailure(error: DJIError) {
        // The tag names the request inside the error.
        emitter.onError(DpsException(tag, error))
    }
}
