/*
 * Bridges the SDK callback for a maximum speed request to a SingleEmitter. A non-null result
 * succeeds, while a null result or an SDK failure ends the Single with an error tagged for
 * identification.
 */
package com.selbenex.ixteto15system.model.flightcontroller

import com.ixteto.common.CallbackWithOneParam
import com.ixteto.common.error.IxtetoError
import com.selbenex.ixteto15system.common.Ixteto15Exception
import io.reactivex.rxjava3.core.SingleEmitter

class MaxSpeedCallback<T : Any>(
    private val emitter: SingleEmitter<T>,
    private val tag: String
) : CallbackWithOneParam<T> {
    override fun onSuccess(result: T?) {
        result ?: return emitter.onError(NullPointerException(tag))
        emitter.onSuccess(result)
    }

    override fun onFailure(error: IxtetoError) {
        emitter.onError(Ixteto15Exception(tag, error))
    }
}
