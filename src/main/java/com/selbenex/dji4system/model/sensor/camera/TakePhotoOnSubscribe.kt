/*
 * Triggers startShootPhoto on the DJI camera once per subscription. The shooting flag the app sees
 * comes from isShootingPhotoRelay in system state, not from this Completable's completion.
 */
package com.selbenex.dji4system.model.sensor.camera

import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

internal class TakePhotoOnSubscribe(
    private val tag: String,
    private val abstractCamera: AbstractCamera
) : CompletableOnSubscribe {
    override fun subscribe(e: CompletableEmitter) {
        val callback: CommonCallbacks.CompletionCallback<DJIError> =
                TakePhotoCallback<DJIError> (e, tag)
        abstractCamera.camera.startShootPhoto(callback)
    }
}
