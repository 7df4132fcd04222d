/*
 * Requests the serial number from the DJI camera each time the Single is subscribed, so every
 * resubscription issues the DJI call again instead of reusing an earlier result.
 */
package com.selbenex.dji4system.model.sensor.camera

import dji.common.util.CommonCallbacks
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

internal class GetSerialNumberOnSubscribe(
    private val tag: String,
    private val abstractCamera: AbstractCamera
) : SingleOnSubscribe<String> {
    override fun subscribe(e: SingleEmitter<String>) {
        val callback: CommonCallbacks.CompletionCallbackWith<String> = GetSerialNumberCallback(e, tag)
        abstractCamera.camera.getSerialNumber(callback)
    }
}
