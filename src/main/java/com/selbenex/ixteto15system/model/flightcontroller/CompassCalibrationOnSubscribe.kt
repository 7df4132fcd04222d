/*
 * Adapts the SDK call that starts compass calibration, which answers through a one-parameter
 * callback, into an RxJava Single. Each subscription issues a new start request, and the
 * callback's success or failure settles the emitter.
 */
package com.selbenex.ixteto15system.model.flightcontroller

import com.ixteto.common.CallbackWithOneParam
import com.ixteto.common.error.IxtetoError
import com.ixteto.common.flycontroller.CalibrateCompassStatus
import com.selbenex.ixteto15system.common.Ixteto15Exception

import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

class CompassCalibrationOnSubscribe<T : Any> constructor(
    private val tag: String,
    private val flightController:
        BaseIxteto15FlightController
) : SingleOnSubscribe<T> {

    override fun subscribe(emitter: SingleEmitter<T>) {
        val callback = object : CallbackWithOneParam<T> {
            override fun onSuccess(result: T?) {
                // A Single cannot emit null, so a null success result becomes an error whose
                // message is the tag.
                if (result == null) {
                    emitter.onError(NullPointerException(tag))
                } else {
                    emitter.onSuccess(result)
                }
            }

            override fun onFailure(error: IxtetoError) {
                // The IxtetoError is wrapped so subscribers can see from the tag which call failed.
                emitter.onError(Ixteto15Exception(tag, error))
            }
        }

        // Generic types are erased, so this cast is not checked at runtime and the emitted value
        // is whatever the SDK passes in. T has to be CalibrateCompassStatus for subscribers to get
        // the type they expect.
        flightController.controller.startCalibrateCompass(callback as CallbackWithOneParam<CalibrateCompassStatus>)
    }
}
