/*
 * Wraps the SDK's getLedPilotLamp callback in an RxJava Single, reading through the delegate's
 * controller. Each subscription issues one read. A non-null result succeeds, a null result fails
 * with a NullPointerException naming the tag, and an SDK failure fails with an Ixteto15Exception
 * carrying the tag and the error.
 */
package com.selbenex.ixteto15system.model.flightcontroller.delegate

import com.ixteto.common.CallbackWithOneParam
import com.ixteto.common.error.IxtetoError
import com.ixteto.common.flycontroller.LedPilotLamp
import com.selbenex.ixteto15system.common.Ixteto15Exception

import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

class LedPilotLampOnSubscribe<T : Any> constructor(
    private val tag: String,
    private val delegate: ArmLedFlightControllerDelegate
) : SingleOnSubscribe<T> {

    override fun subscribe(emitter: SingleEmitter<T>) {
        val callback = object : CallbackWithOneParam<T> {
            override fun onSuccess(result: T?) {
                if (result == null) {
                    emitter.onError(NullPointerException(tag))
                } else {
                    emitter.onSuccess(result)
                }
            }

            override fun onFailure(error: IxtetoError) {
                emitter.onError(Ixteto15Exception(tag, error))
            }
        }

        // This cast is unchecked at runtime, so T must be LedPilotLamp for subscribers to receive
        // the expected type; the delegate creates it with exactly that type.
        delegate.controller.getLedPilotLamp(callback as CallbackWithOneParam<LedPilotLamp>)
    }
}
