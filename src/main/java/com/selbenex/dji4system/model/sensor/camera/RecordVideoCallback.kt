/*
 * Completes the recording Completable when DJI's start-recording callback brings no error, and
 * fails it with a tagged DpsException otherwise. It reacts only to this one callback, not to later
 * recording state.
 */
package com.selbenex.dji4system.model.sensor.camera

import com.selbenex.dji4system.common.DpsException
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import io.reactivex.rxjava3.core.CompletableEmitter

internal class RecordVideoCallback<T : DJIError>(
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
