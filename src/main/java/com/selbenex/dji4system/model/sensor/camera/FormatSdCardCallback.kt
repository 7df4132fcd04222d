/*
 * Turns the result of the SD card format call into Completable events: completion when DJI reports
 * no error, otherwise an error wrapped in a DpsException with the tag, so callers can see which
 * camera call failed.
 */
package com.selbenex.dji4system.model.sensor.camera

import com.selbenex.dji4system.common.DpsException
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import io.reactivex.rxjava3.core.CompletableEmitter

internal class FormatSdCardCallback<T : DJIError>(
    private val emitter: CompletableEmitter,
    private val tag: String
) : CommonCallbacks.CompletionCallback<T> {
    override fun onResult(djiError: T?) {
        return if (djiError == null) {
            emitter.onComplete()
        } else {
            emitter.onError(
                DpsException(
                    tag,
                    djiError
                )
            )
        }
    }
}
