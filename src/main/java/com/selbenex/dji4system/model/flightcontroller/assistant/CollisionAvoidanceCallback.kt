/*
 * Completes the CompletableEmitter when the SDK completion callback reports a null error; a
 * non-null error fails it with a DpsException carrying the tag.
 */
package com.selbenex.dji4system.model.flightcontroller.assistant

import com.selbenex.dji4system.common.DpsException

import dji.common.error.DJIError
import dji.common.util.CommonCallbacks

import io.reactivex.rxjava3.core.CompletableEmitter

class CollisionAvoidanceCallback<T: DJIError>(

        private val emitter: CompletableEmitter,
        private val tag: String)

    : CommonCallbacks.CompletionCallback<T> {

    override fun onResult(e: T?) {
        when (e) {
            null -> emitter.onComplete()
            else -> emitter.onError(DpsException(tag, e))
        }
    }
}
