/*
 * Turns the camera's answer into the outcome of a Single: a value succeeds it, and a camera error
 * fails it as an Ixteto15Exception holding both tag and error.
 */
package com.selbenex.ixteto15system.model.sensor.camera

import com.ixteto.common.CallbackWithOneParam
import com.ixteto.common.error.IxtetoError
import com.selbenex.ixteto15system.common.Ixteto15Exception

import io.reactivex.rxjava3.core.SingleEmitter

internal class AspectRatioCallback<T : Any>(
        private val emitter: SingleEmitter<T>,
        private val tag: String
) : CallbackWithOneParam<T> {

    override fun onSuccess(result: T?) {
        // Null results fail with a NullPointerException named by tag, because a Single cannot emit
        // null.
        if (result == null) emitter.onError(NullPointerException(tag))
        else emitter.onSuccess(result)
    }

    override fun onFailure(error: IxtetoError) {
        emitter.onError(Ixteto15Exception(tag, error))
    }
}
