/*
 * Ends the access-locker login Completable: a null DJI error completes it, and a non-null error
 * fails it with a DpsException carrying tag.
 */
package com.selbenex.dji4system.model.flightcontroller

import com.selbenex.dji4system.common.DpsException

import dji.common.error.DJIError
import dji.common.util.CommonCallbacks

import io.reactivex.rxjava3.core.CompletableEmitter

class UnlockAccessCallback<T : DJIError>(
    private val emitter: CompletableEmitter,
    private val tag: String,
) : CommonCallbacks.CompletionCallback<T> {

    override fun onResult(djiError: T?) {
        djiError?.let {
            emitter.onError(DpsException(tag, it))
        } ?: emitter.onComplete()
    }
}
