/*
 * Calls formatSDCard on the wrapped DJI camera on every subscription. Unlike the internal storage
 * variant, it takes no location.
 */
package com.selbenex.dji4system.model.sensor.camera

import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

internal class FormatSdCardOnSubscribe(
    private val tag: String,
    private val abstractCamera: AbstractCamera
) : CompletableOnSubscribe {
    override fun subscribe(e: CompletableEmitter) {
        val callback: CommonCallbacks.CompletionCallback<DJIError> = FormatSdCardCallback(e, tag)

        abstractCamera.camera.formatSDCard(callback)
    }
}
