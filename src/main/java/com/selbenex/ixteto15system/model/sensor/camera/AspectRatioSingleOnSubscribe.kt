package com.selbenex.ixteto15system.model.sensor.camera

import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

internal class AspectRatioSingleOnSubscribe<T>(
        private val tag: String,
        private val owner: Dual640tCamera
) : SingleOnSubscribe<T> {

    /**
     * Queries the camera again on each subscription. The callback settles the Single once.
     */
    override fun subscribe(emitter: SingleEmitter<T>) {
        owner.camera.getAspectRatio(AspectRatioCallback(emitter, tag))
    }
}
