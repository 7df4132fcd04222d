/*
 * Turns an SDK result callback into the outcome of an RxJava Single; the emitter and tag come from
 * SerialNumberSubscribe, so each subscription gets its own callback.
 */
package com.selbenex.dji4system.model.flightcontroller

import com.selbenex.dji4system.common.DpsException

import dji.common.error.DJIError
import dji.common.util.CommonCallbacks

import io.reactivex.rxjava3.core.SingleEmitter

internal class SerialNumberCallback<T : Any>(
        private val emitter: SingleEmitter<T>,
        private val tag: String
) : CommonCallbacks.CompletionCallbackWith<T> {

    override fun onSuccess(result: T?) {
        // A missing result still fails the Single, because RxJava rejects null success values.
        if (result == null) {
            emitter.onError(NullPointerException())
        } else {
            emitter.onSuccess(result)
        }
    }

    /**
     * The tag travels into DpsException with the SDK error.
     */
    override fun onFailure(error: DJIError) = emitter.onError(DpsException(tag, error))
}
