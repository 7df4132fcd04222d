/*
 * Completes a Single from the SDK's critical battery threshold callback, with the threshold value
 * on success or an error on failure.
 */
package com.selbenex.dji4system.model.flightcontroller

import com.selbenex.dji4system.common.DpsException
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import io.reactivex.rxjava3.core.SingleEmitter

internal class BaseDpsFlightControllerGetCriticalBatteryThresholdCallback<T : Any>(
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
        // DpsException keeps the tag beside the SDK error.
        emitter.onError(DpsException(tag, error))
    }
}
