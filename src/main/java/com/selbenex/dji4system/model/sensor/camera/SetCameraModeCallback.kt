/*
 * Resolves a mode-change Completable from DJI's completion result. A null error means success; any
 * other result fails with a DpsException tagged "setMode", which reaches callers such as
 * closeMedia and openMedia.
 */
package com.selbenex.dji4system.model.sensor.camera

import com.selbenex.dji4system.common.DpsException
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import io.reactivex.rxjava3.core.CompletableEmitter

internal class SetCameraModeCallback<T : DJIError>(
    private val emitter: CompletableEmitter,
    private val tag: String
) : CommonCallbacks.CompletionCallback<T> {
    override fun onResult(djiError: T?) {
        return if (djiError == null) {
            emitter.onComplete()
        } else {
            emitter.onError(DpsException(tag, djiError))
        }
    }
}
