/*
 * Requests a DJI camera mode switch when subscribed, using the target mode chosen in
 * AbstractCamera (SHOOT_PHOTO, RECORD_VIDEO or MEDIA_DOWNLOAD there). The app-side mode relay is
 * updated separately by the system state callback, not by this completion.
 */
package com.selbenex.dji4system.model.sensor.camera

import dji.common.camera.SettingsDefinitions
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

internal class SetCameraModeOnSubscribe(
        private val tag: String,
        private val abstractCamera: AbstractCamera,
        private val mode: SettingsDefinitions.CameraMode
) : CompletableOnSubscribe {
    override fun subscribe(e: CompletableEmitter) {
        val callback: CommonCallbacks.CompletionCallback<DJIError> = SetCameraModeCallback<DJIError>(
                e,
                tag
        )
        abstractCamera.camera.setMode(
                mode,
                callback
        )
    }
}
