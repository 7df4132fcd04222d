/*
 * Turns the SDK's boolean completion callback for vision-assisted positioning into a SingleEmitter
 * result, wrapping failures in a DpsException that carries the tag.
 */
package com.selbenex.dji4system.model.flightcontroller.assistant

import com.selbenex.dji4system.common.DpsException

import dji.common.error.DJIError
import dji.common.util.CommonCallbacks

import io.reactivex.rxjava3.core.SingleEmitter

class VisionAssistedPositioningCallback(

        private val emitter: SingleEmitter<Boolean>,
        private val tag: String)

    : CommonCallbacks.CompletionCallbackWith<Boolean> {

    override fun onSuccess(result: Boolean?) {
        when (result) {
            // A successful callback with a null value is reported as a NullPointerException
            // instead of a success.
            null -> emitter.onError(NullPointerException())
            else -> emitter.onSuccess(result)
        }
    }

    override fun onFailure(error: DJIError) {
        emitter.onError(DpsException(tag, error))
    }
}
