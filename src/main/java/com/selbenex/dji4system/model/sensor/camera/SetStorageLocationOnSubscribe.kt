/*
 * Issues the DJI setStorageLocation call for the location given at construction whenever it is
 * subscribed. Because the call runs per subscription, the SDCARD-then-internal sequence in
 * getStorageLocation makes two real DJI calls, each with its own callback and emitter.
 */
package com.selbenex.dji4system.model.sensor.camera

import dji.common.camera.SettingsDefinitions
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

internal class SetStorageLocationOnSubscribe(
    private val tag: String,
    private val abstractCamera: AbstractCamera,
    private val location: SettingsDefinitions.StorageLocation
) : CompletableOnSubscribe {
    override fun subscribe(e: CompletableEmitter) {
        val callback: CommonCallbacks.CompletionCallback<DJIError> = SetStorageLocationCallback<DJIError>(
            e,
            tag
        )
        abstractCamera.camera.setStorageLocation(
            location,
            callback
        )
    }
}
