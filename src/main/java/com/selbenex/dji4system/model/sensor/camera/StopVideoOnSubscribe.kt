/*
 * Sends the DJI stopRecordVideo command on each subscription, with a callback tied to the
 * subscriber's emitter. Nothing here cancels the DJI call if the subscriber disposes early.
 */
package com.selbenex.dji4system.model.sensor.camera

import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

internal class StopVideoOnSubscribe(
    private val tag: String,
    private val abstractCamera: AbstractCamera
) : CompletableOnSubscribe {
    override fun subscribe(e: CompletableEmitter) {
        val callback: CommonCallbacks.CompletionCallback<DJIError> =
            StopVideoCallback<DJIError> (e, tag)
        abstractCamera.camera.stopRecordVideo(callback)
    }
}
