/*
 * Ends the smart return-to-home Completable: it completes when DJI passes a null error and
 * otherwise fails with a DpsException tagged with tag.
 */
package com.selbenex.dji4system.model.flightcontroller

import com.selbenex.dji4system.common.DpsException

import dji.common.error.DJIError
import dji.common.util.CommonCallbacks

import io.reactivex.rxjava3.core.CompletableEmitter

class SmartRthCallback<T : DJIError>(
    private val emitter: CompletableEmitter,
    private val tag: String,
) : CommonCallbacks.CompletionCallback<T> {

    override fun onResult(djiError: T?) {
        djiError?.let {
            emitter.onError(DpsException(tag, it))
        } ?: emitter.onComplete()
    }
}
