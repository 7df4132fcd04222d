/*
 * Adapts the SDK callback for the lost-signal behavior to a SingleEmitter. The Single succeeds
 * with the reported behavior or fails with an error.
 */
package com.selbenex.dji4system.model.flightcontroller

import com.selbenex.dji4system.common.DpsException
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import io.reactivex.rxjava3.core.SingleEmitter

internal class BaseDpsFlightControllerGetLostSignalBehaviorCallback<T : Any>(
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
        // The failure is reported with the tag of this request.
        emitter.onError(DpsException(tag, error))
    }
}
