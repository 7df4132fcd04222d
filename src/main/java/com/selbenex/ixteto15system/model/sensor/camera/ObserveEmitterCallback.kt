/*
 * Forwards each camera result for a tag into an Observable as a new item, and ends the stream with
 * an Ixteto15Exception that wraps the tag and error when the camera reports a failure.
 */
package com.selbenex.ixteto15system.model.sensor.camera

import com.ixteto.common.CallbackWithOneParam
import com.ixteto.common.error.IxtetoError
import com.selbenex.ixteto15system.common.Ixteto15Exception

import io.reactivex.rxjava3.core.ObservableEmitter

internal class ObserveEmitterCallback<T : Any>(
        private val emitter: ObservableEmitter<T>,
        private val tag: String
) : CallbackWithOneParam<T> {

    override fun onSuccess(result: T) {
        emitter.onNext(result)
    }

    override fun onFailure(error: IxtetoError) {
        emitter.onError(Ixteto15Exception(tag, error))
    }
}
