/*
 * Adapts the SDK's result callback for the smart return-to-home flag into an RxJava Single
 * outcome, with the emitter and tag supplied by SmartRthEnabledSubscribe.
 */
package com.selbenex.dji4system.model.flightcontroller

import com.selbenex.dji4system.common.DpsException

import dji.common.error.DJIError
import dji.common.util.CommonCallbacks

import io.reactivex.rxjava3.core.SingleEmitter

internal class SmartRthEnabledCallback<T : Any>(
        private val emitter: SingleEmitter<T>,
        private val tag: String
) : CommonCallbacks.CompletionCallbackWith<T> {
    override fun onSuccess(result: T?) {
        // A null result becomes an error, because a Single cannot emit null.
        if (result == null) {
            emitter.onError(NullPointerException())
        } else {
            emitter.onSuccess(result)
        }
    }

    /**
     * SDK failures are wrapped with the tag.
     */
    override fun onFailure(error: DJIError) = emitter.onError(DpsException(tag, error))
}
