/*
 * Queries the DJI camera's current mode for each subscriber. AbstractCamera uses the answer at
 * connect: photo or video mode is left alone, and any other mode triggers closeMedia.
 */
package com.selbenex.dji4system.model.sensor.camera

import dji.common.camera.SettingsDefinitions
import dji.common.util.CommonCallbacks
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

internal class GetCameraModeOnSubscribe(
    private val tag: String,
    private val abstractCamera: AbstractCamera
) : SingleOnSubscribe<SettingsDefinitions.CameraMode> {
    override fun subscribe(e: SingleEmitter<SettingsDefinitions.CameraMode>) {
        val callback: CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.CameraMode> =
            GetCameraModeCallback(e, tag)
        abstractCamera.camera.getMode(callback)
    }
}
