/*
 * Runs the DJI formatStorage call for the given location each time the Completable is subscribed,
 * using a fresh callback bound to that subscriber's emitter. AbstractCamera creates it only for
 * INTERNAL_STORAGE and adds scheduling and the timeout.
 */
package com.selbenex.dji4system.model.sensor.camera

import dji.common.camera.SettingsDefinitions
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

internal class FormatStorageOnSubscribe(
    private val tag: String,
    private val abstractCamera: AbstractCamera,
    private val location: SettingsDefinitions.StorageLocation
) : CompletableOnSubscribe {
    override fun subscribe(e: CompletableEmitter) {
        val callback: CommonCallbacks.CompletionCallback<DJIError> = FormatStorageCallback(e, tag)

        abstractCamera.camera.formatStorage(
            location,
            callback
        )
    }
}
