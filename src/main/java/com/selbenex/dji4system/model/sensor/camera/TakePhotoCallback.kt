/*
 * Completes or fails the photo Completable from DJI's single completion result. An error is
 * wrapped with the tag, "startShootPhoto" in AbstractCamera, so callers can tell which command
 * failed.
 */
package com.selbenex.dji4system.model.sensor.camera

import com.selbenex.dji4system.common.DpsException
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import io.reactivex.rxjava3.core.CompletableEmitter

internal class TakePhotoCallback<T : DJIError>(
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
