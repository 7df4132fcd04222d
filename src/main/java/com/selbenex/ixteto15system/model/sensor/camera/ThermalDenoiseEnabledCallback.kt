/*
 * Adapts the SDK callback for switching thermal de-noise on or off to a CompletableEmitter,
 * completing it on success and erroring it with a tagged Ixteto15Exception on failure.
 */
package com.selbenex.ixteto15system.model.sensor.camera

import com.ixteto.common.CallbackWithNoParam
import com.ixteto.common.error.IxtetoError
import com.selbenex.ixteto15system.common.Ixteto15Exception
import io.reactivex.rxjava3.core.CompletableEmitter

/** Callback wrapper for thermal de-noise toggles. */
internal class ThermalDenoiseEnabledCallback(
    private val emitter: CompletableEmitter,
    private val tag: String
) : CallbackWithNoParam {

    override fun onSuccess() {
        emitter.onComplete()
    }

    /**
     * Even a null SDK error ends the Completable with an exception.
     */
    override fun onFailure(error: IxtetoError?) {
        emitter.onError(Ixteto15Exception(tag, error))
    }
}
