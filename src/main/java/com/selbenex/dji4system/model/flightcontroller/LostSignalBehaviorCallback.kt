/*
 * Ends a Completable from the SDK's connection fail-safe setter result: a null error completes it,
 * and any DJIError fails it.
 */
package com.selbenex.dji4system.model.flightcontroller

import com.selbenex.dji4system.common.DpsException

import dji.common.error.DJIError
import dji.common.util.CommonCallbacks

import io.reactivex.rxjava3.core.CompletableEmitter

internal class LostSignalBehaviorCallback(
        private val emitter: CompletableEmitter,
        private val tag: String
) : CommonCallbacks.CompletionCallback<DJIError> {

    override fun onResult(e: DJIError?) {
        if (e == null) {
            emitter.onComplete()
        } else {
            // The SDK error is wrapped in DpsException together with the tag.
            emitter.onError(DpsException(tag, e))
        }
    }
}
