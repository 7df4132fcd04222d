/*
 * Completes the unlock Completable when the SDK returns no error, and otherwise fails it with a
 * DpsException that carries the tag and the SDK error.
 */
package com.selbenex.dji4system.manager

import com.selbenex.dji4system.common.DpsException
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import io.reactivex.rxjava3.core.CompletableEmitter

/**
 * @suppress
 */
class UnlockCompletionCallback(private val emitter: CompletableEmitter, private val tag: String) : CommonCallbacks.CompletionCallback<DJIError> {
    override fun onResult(e: DJIError?) {
        if (e == null) {
            emitter.onComplete()
        } else {
            emitter.onError(DpsException(tag, e))
        }
    }
}
