/*
 * Adapts the SDK's Boolean callback to a SingleEmitter. The Single succeeds with the reported flag
 * or fails with an error that carries the request's tag.
 */
package com.selbenex.dji4system.model.flightcontroller

import com.selbenex.dji4system.common.DpsException
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import io.reactivex.rxjava3.core.SingleEmitter

internal class BaseDpsFlightControllerGetPropellerCoverLimitEnabledCallback<T : Any>(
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
        // The SDK error is wrapped together with the tag.
        emitter.onError(DpsException(tag, error))
    }
}
