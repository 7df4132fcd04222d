/*
 * Applies scale as the digital zoom on the owner's camera when the Completable is subscribed,
 * handing the emitter and tag to ZoomScaleCallback.
 */
package com.selbenex.ixteto15system.model.sensor.camera

import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

internal class ZoomScaleCompletable(
        private val tag: String,
        private val owner: Dual640tCamera,
        private val scale: Int
) : CompletableOnSubscribe {

    override fun subscribe(emitter: CompletableEmitter) {
        owner.camera.setDigitalZoomScale(scale, ZoomScaleCallback(emitter, tag))
    }
}
