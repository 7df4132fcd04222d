/*
 * Relays the SDK result of a thermal enhancement change to a CompletableEmitter: onSuccess
 * completes it, and onFailure emits an Ixteto15Exception built from the tag.
 */
package com.selbenex.ixteto15system.model.sensor.camera

import com.ixteto.common.CallbackWithNoParam
import com.ixteto.common.error.IxtetoError
import com.selbenex.ixteto15system.common.Ixteto15Exception
import io.reactivex.rxjava3.core.CompletableEmitter

/** Callback wrapper for thermal enhancement changes. */
internal class ThermalEnhanceCallback(
    private val emitter: CompletableEmitter,
    private val tag: String
) : CallbackWithNoParam {

    override fun onSuccess() {
        emitter.onComplete()
    }

    /**
     * The SDK error, null or not, goes into the exception unchanged.
     */
    override fun onFailure(error: IxtetoError?) {
        emitter.onError(Ixteto15Exception(tag, error))
    }
}
