/*
 * Performs one LED lamp write per subscription through the delegate's controller, sending the full
 * lamp given at construction. The Completable settles only when the SDK calls back. A call that
 * never answers is bounded only by the timeout the delegate adds around it.
 */
package com.selbenex.ixteto15system.model.flightcontroller.delegate

import com.ixteto.common.CallbackWithNoParam
import com.ixteto.common.error.IxtetoError
import com.ixteto.common.flycontroller.LedPilotLamp
import com.selbenex.ixteto15system.common.Ixteto15Exception

import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

/**
 * Bridges the setLedPilotLamp callback to a Completable: success completes it, and failure errors
 * with an Ixteto15Exception carrying the tag.
 */
class SetLedPilotLampOnSubscribe constructor(
    private val tag: String,
    private val delegate: ArmLedFlightControllerDelegate,
    private val ledLamp: LedPilotLamp
) : CompletableOnSubscribe {

    override fun subscribe(emitter: CompletableEmitter) {
        val callback = object : CallbackWithNoParam {
            override fun onSuccess() {
                emitter.onComplete()
            }

            override fun onFailure(error: IxtetoError) {
                emitter.onError(Ixteto15Exception(tag, error))
            }
        }

        // Each subscription issues a new write, so resubscribing sends the same lamp to the
        // controller again.
        delegate.controller.setLedPilotLamp(ledLamp, callback)
    }
}
