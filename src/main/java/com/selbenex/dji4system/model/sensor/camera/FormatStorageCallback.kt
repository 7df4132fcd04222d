/*
 * Bridges a DJI completion callback to a Completable emitter. A null error completes it, and any
 * error fails it with a DpsException that carries the call's tag, here "formatStorage".
 */
package com.selbenex.dji4system.model.sensor.camera

import com.selbenex.dji4system.common.DpsException
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import io.reactivex.rxjava3.core.CompletableEmitter

internal class FormatStorageCallback<T : DJIError>(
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
