/*
 * Ends the logout Completable: a null error completes it, and any error fails it with a
 * DpsException tagged with the call name.
 */
package com.selbenex.dji4system.manager

import com.selbenex.dji4system.common.DpsException
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import io.reactivex.rxjava3.core.CompletableEmitter

/**
 * @suppress
 */
class LogoutCompletionCallback(private val emitter: CompletableEmitter, private val tag: String) : CommonCallbacks.CompletionCallback<DJIError> {
    override fun onResult(e: DJIError?) {
        if (e == null) {
            emitter.onComplete()
        } else {
            emitter.onError(DpsException(tag, e))
        }
    }
}
