/*
 * Adapts the SDK's one-value callback to a Single. A non-null value succeeds the Single, a null
 * value errors it with NullPointerException(tag), and an SDK failure errors it with
 * Ixteto15Exception carrying tag.
 */
package com.selbenex.ixteto15system.model.sensor.camera

import com.ixteto.common.CallbackWithOneParam
import com.ixteto.common.error.IxtetoError
import com.selbenex.ixteto15system.common.Ixteto15Exception

import io.reactivex.rxjava3.core.SingleEmitter

internal class ZoomScaleResultCallback<T : Any> @JvmOverloads constructor(
    private val emitter: SingleEmitter<in T>,
    private val tag: String,
) : CallbackWithOneParam<T> {

    override fun onSuccess(t: T?) {
        if (t == null) {
            emitter.onError(NullPointerException(tag))
        } else {
            emitter.onSuccess(t)
        }
    }

    override fun onFailure(error: IxtetoError) {
        emitter.onError(Ixteto15Exception(tag, error))
    }

}
