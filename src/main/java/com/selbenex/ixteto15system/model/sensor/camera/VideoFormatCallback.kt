/*
 * Bridges the SDK callback for a video format change to a CompletableEmitter: success completes
 * it, and failure ends it with an Ixteto15Exception carrying the tag.
 */
package com.selbenex.ixteto15system.model.sensor.camera

import com.ixteto.common.CallbackWithNoParam
import com.ixteto.common.error.IxtetoError
import com.selbenex.ixteto15system.common.Ixteto15Exception
import io.reactivex.rxjava3.core.CompletableEmitter

/** Callback wrapper for video format changes. */
internal class VideoFormatCallback(
    private val emitter: CompletableEmitter,
    private val tag: String
) : CallbackWithNoParam {

    override fun onSuccess() {
        emitter.onComplete()
    }

    /**
     * The error reaches the exception as received, even when null.
     */
    override fun onFailure(error: IxtetoError?) {
        emitter.onError(Ixteto15Exception(tag, error))
    }
}
