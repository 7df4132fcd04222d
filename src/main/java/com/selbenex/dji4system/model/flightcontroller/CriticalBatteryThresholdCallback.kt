/*
 * Ends a Completable from an SDK setter's result, where success carries no value and only an error
 * needs reporting.
 */
package com.selbenex.dji4system.model.flightcontroller

import com.selbenex.dji4system.common.DpsException

import dji.common.error.DJIError
import dji.common.util.CommonCallbacks

import io.reactivex.rxjava3.core.CompletableEmitter

internal class CriticalBatteryThresholdCallback(
        private val emitter: CompletableEmitter,
        private val tag: String
) : CommonCallbacks.CompletionCallback<DJIError> {

    override fun onResult(e: DJIError?) {
        // A null DJIError is the SDK's success signal, so the emitter completes without a value.
        if (e == null) {
            emitter.onComplete()
        } else {
            emitter.onError(DpsException(tag, e))
        }
    }
}
