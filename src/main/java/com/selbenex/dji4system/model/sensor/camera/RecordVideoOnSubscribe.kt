/*
 * Starts video recording through the DJI camera once per subscription, passing a callback bound to
 * that subscription's emitter. AbstractCamera.recordVideo adds the IO scheduler and the 10 s
 * timeout.
 */
package com.selbenex.dji4system.model.sensor.camera

import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

internal class RecordVideoOnSubscribe(
    private val tag: String,
    private val abstractCamera: AbstractCamera
) : CompletableOnSubscribe {
    override fun subscribe(e: CompletableEmitter) {
        val callback: CommonCallbacks.CompletionCallback<DJIError> =
            RecordVideoCallback<DJIError> (e, tag)
        abstractCamera.camera.startRecordVideo(callback)
    }
}
