/*
 * Bridges an SDK value callback to an RxJava SingleEmitter, so the Single ends with either the
 * returned value or an error.
 */
package com.selbenex.dji4system.model.flightcontroller

import com.selbenex.dji4system.common.DpsException
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import io.reactivex.rxjava3.core.SingleEmitter

internal class BaseDpsFlightControllerGetAccessNameCallback<T : Any>(
    private val emitter: SingleEmitter<T>,
    private val tag: String
) : CommonCallbacks.CompletionCallbackWith<T> {
    override fun onSuccess(result: T?) {
        // A Single cannot emit null, so a null result becomes a NullPointerException.
        result?.let {
            emitter.onSuccess(it)
        } ?: kotlin.run {
            emitter.onError(NullPointerException())
        }
    }

    override fun onFailure(error: DJIError) {
        // The failure is wrapped together with the tag of the request that failed.
        emitter.onError(DpsException(tag, error))
    }
}
