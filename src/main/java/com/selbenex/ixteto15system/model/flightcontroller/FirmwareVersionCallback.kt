/*
 * Adapts the SDK's one-parameter callback to an RxJava SingleEmitter, so each controller answer
 * ends the Single once.
 */
package com.selbenex.ixteto15system.model.flightcontroller

import com.ixteto.common.CallbackWithOneParam
import com.ixteto.common.error.IxtetoError
import com.selbenex.ixteto15system.common.Ixteto15Exception
import io.reactivex.rxjava3.core.SingleEmitter

class FirmwareVersionCallback<T : Any>(
    private val emitter: SingleEmitter<T>,
    private val tag: String
) : CallbackWithOneParam<T> {
    override fun onSuccess(result: T?) {
        // A null result fails the Single with a NullPointerException whose message is the tag,
        // because RxJava 3 emitters reject null values.
        result ?: return emitter.onError(NullPointerException(tag))
        emitter.onSuccess(result)
    }

    override fun onFailure(error: IxtetoError) {
        // Keeps the tag next to the SDK error so the failing request can be identified.
        emitter.onError(Ixteto15Exception(tag, error))
    }
}
