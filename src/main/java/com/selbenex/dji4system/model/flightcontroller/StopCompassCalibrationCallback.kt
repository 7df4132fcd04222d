/*
 * Reports the compass calibration stop request: a null DJI error completes the emitter, and any
 * error is wrapped with tag in a DpsException and emitted as the failure.
 */
package com.selbenex.dji4system.model.flightcontroller

import com.selbenex.dji4system.common.DpsException

import dji.common.error.DJIError
import dji.common.util.CommonCallbacks

import io.reactivex.rxjava3.core.CompletableEmitter

class StopCompassCalibrationCallback<T : DJIError>(
    private val emitter: CompletableEmitter,
    private val tag: String,
) : CommonCallbacks.CompletionCallback<T> {

    override fun onResult(djiError: T?) {
        djiError?.let {
            emitter.onError(DpsException(tag, it))
        } ?: emitter.onComplete()
    }
}
