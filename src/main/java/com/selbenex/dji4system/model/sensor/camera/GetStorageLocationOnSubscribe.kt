/*
 * Asks the DJI camera for its current storage location on each subscription. The result feeds
 * AbstractCamera.getStorageLocation, which may reset internal storage before emitting; nothing is
 * called until a subscriber attaches.
 */
package com.selbenex.dji4system.model.sensor.camera

import dji.common.camera.SettingsDefinitions
import dji.common.util.CommonCallbacks
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

internal class GetStorageLocationOnSubscribe(
    private val tag: String,
    private val abstractCamera: AbstractCamera
) : SingleOnSubscribe<SettingsDefinitions.StorageLocation> {
    override fun subscribe(e: SingleEmitter<SettingsDefinitions.StorageLocation>) {
        val callback: CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.StorageLocation> =
            GetStorageLocationCallback(e, tag)
        abstractCamera.camera.getStorageLocation(callback)
    }
}
