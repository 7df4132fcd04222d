/*
 * Ends a Completable from the SDK's low battery warning threshold setter result: a null error
 * completes it, and a DJIError fails it.
 */
package com.selbenex.dji4system.model.flightcontroller

import com.selbenex.dji4system.common.DpsException

import dji.common.error.DJIError
import dji.common.util.CommonCallbacks

import io.reactivex.rxjava3.core.CompletableEmitter

internal class LowBatteryThresholdCallback(
        private val emitter: CompletableEmitter,
        private val tag: String
) : CommonCallbacks.CompletionCallback<DJIError> {

    override fun onResult(e: DJIError?) {
        if (e == null) {
            emitter.onComplete()
        } else {
            // The failure carries the tag together with the SDK error.
            emitter.onError(DpsException(tag, e))
        }
    }
}
