/*
 * Maps the SDK's result for an aspect ratio change onto a CompletableEmitter: onSuccess completes
 * it, and onFailure emits an Ixteto15Exception built from the tag and the SDK error.
 */
package com.selbenex.ixteto15system.model.sensor.camera

import com.ixteto.common.CallbackWithNoParam
import com.ixteto.common.error.IxtetoError
import com.selbenex.ixteto15system.common.Ixteto15Exception
import io.reactivex.rxjava3.core.CompletableEmitter

/** Callback wrapper for photo aspect ratio changes. */
internal class PhotoAspectRatioCallback(
    private val emitter: CompletableEmitter,
    private val tag: String
) : CallbackWithNoParam {

    override fun onSuccess() {
        emitter.onComplete()
    }

    /**
     * The error may be null and is handed to the exception unchanged.
     */
    override fun onFailure(error: IxtetoError?) {
        emitter.onError(Ixteto15Exception(tag, error))
    }
}
