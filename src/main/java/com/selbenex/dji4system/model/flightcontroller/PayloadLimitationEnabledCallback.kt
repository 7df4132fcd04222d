/*
 * Ends a Completable from an SDK setter for the payload limitation setting: no error completes it,
 * and a DJIError fails it with the tag attached.
 */
package com.selbenex.dji4system.model.flightcontroller

import com.selbenex.dji4system.common.DpsException

import dji.common.error.DJIError
import dji.common.util.CommonCallbacks

import io.reactivex.rxjava3.core.CompletableEmitter

internal class PayloadLimitationEnabledCallback(
        private val emitter: CompletableEmitter,
        private val tag: String
) : CommonCallbacks.CompletionCallback<DJIError> {

    override fun onResult(e: DJIError?) {
        // A null error means the setter succeeded, so the emitter completes without a value.
        if (e == null) {
            emitter.onComplete()
        } else {
            emitter.onError(DpsException(tag, e))
        }
    }
}
