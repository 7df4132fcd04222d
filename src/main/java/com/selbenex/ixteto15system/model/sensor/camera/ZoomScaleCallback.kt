package com.selbenex.ixteto15system.model.sensor.camera

import com.ixteto.common.CallbackWithNoParam
import com.ixteto.common.error.IxtetoError
import com.selbenex.ixteto15system.common.Ixteto15Exception
import io.reactivex.rxjava3.core.CompletableEmitter

/**
 * Callback wrapper used by [Dual640tCamera] for setting the zoom scale.
 */
internal class ZoomScaleCallback(private val emitter: CompletableEmitter, private val tag: String) : CallbackWithNoParam {

    override fun onSuccess() {
        emitter.onComplete()
    }

    /**
     * Failure becomes an Ixteto15Exception carrying the tag; a null SDK error is passed in
     * unchanged.
     */
    override fun onFailure(error: IxtetoError?) {
        emitter.onError(Ixteto15Exception(tag, error))
    }
}
