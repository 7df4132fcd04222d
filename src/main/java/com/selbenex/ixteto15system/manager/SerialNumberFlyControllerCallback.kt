/*
 * Bridges the SDK's one-value callback into a Single of String: a non-null value succeeds, a null
 * value errors with a NullPointerException named by tag, and an SDK failure becomes an
 * Ixteto15Exception with the tag.
 */
package com.selbenex.ixteto15system.manager

import com.ixteto.common.CallbackWithOneParam
import com.ixteto.common.error.IxtetoError
import com.selbenex.ixteto15system.common.Ixteto15Exception
import io.reactivex.rxjava3.core.SingleEmitter

internal class SerialNumberFlyControllerCallback(
    private val emitter: SingleEmitter<String>,
    private val tag: String
) : CallbackWithOneParam<String> {

    override fun onSuccess(t: String?) {
        if (t != null) {
            emitter.onSuccess(t)
        } else {
            emitter.onError(NullPointerException(tag))
        }
    }

    override fun onFailure(error: IxtetoError) {
        emitter.onError(Ixteto15Exception(tag, error))
    }
}
