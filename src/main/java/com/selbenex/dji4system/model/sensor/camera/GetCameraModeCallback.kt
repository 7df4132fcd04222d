/*
 * Wraps the result of DJI's mode query into a Single. The reported mode is emitted unchanged, a
 * null mode fails with a NullPointerException, and an SDK failure fails with a DpsException that
 * carries the tag.
 */
package com.selbenex.dji4system.model.sensor.camera

import com.selbenex.dji4system.common.DpsException
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import io.reactivex.rxjava3.core.SingleEmitter

internal class GetCameraModeCallback<T : Any>(
    private val emitter: SingleEmitter<T>,
    private val tag: String
) : CommonCallbacks.CompletionCallbackWith<T> {
    override fun onSuccess(mode: T) {
        if (mode == null) {
            emitter.onError(NullPointerException())
        } else {
            emitter.onSuccess(mode)
        }
    }

    override fun onFailure(djiError: DJIError?) {
        emitter.onError(DpsException(tag, djiError))
    }
}
