/*
 * Ends a Completable from the SDK's go-home height setter result, completing on a null error and
 * failing otherwise.
 */
package com.selbenex.dji4system.model.flightcontroller

import com.selbenex.dji4system.common.DpsException

import dji.common.error.DJIError
import dji.common.util.CommonCallbacks

import io.reactivex.rxjava3.core.CompletableEmitter

internal class GoHomeHeightCallback(
        private val emitter: CompletableEmitter,
        private val tag: String
) : CommonCallbacks.CompletionCallback<DJIError> {

    override fun onResult(e: DJIError?) {
        if (e == null) {
            emitter.onComplete()
        } else {
            // The tag is attached to the wrapped error so callers can tell which setting failed.
            emitter.onError(DpsException(tag, e))
        }
    }
}
