/*
 * Relays the outcome of a spot measurement request to a CompletableEmitter: success completes it,
 * and failure ends it with an Ixteto15Exception carrying the tag.
 */
package com.selbenex.ixteto15system.model.sensor.camera

import com.ixteto.common.CallbackWithNoParam
import com.ixteto.common.error.IxtetoError
import com.selbenex.ixteto15system.common.Ixteto15Exception
import io.reactivex.rxjava3.core.CompletableEmitter

/** Callback wrapper for spot temperature measurement. */
internal class MeasureSpotCallback(
    private val emitter: CompletableEmitter,
    private val tag: String
) : CallbackWithNoParam {

    override fun onSuccess() {
        emitter.onComplete()
    }

    /**
     * A null SDK error is still wrapped and emitted, never dropped.
     */
    override fun onFailure(error: IxtetoError?) {
        emitter.onError(Ixteto15Exception(tag, error))
    }
}
