/*
 * Queries the owner's camera for video resolution and frame rate once per Single subscription, and
 * the reply goes through AspectRatioCallback, which succeeds on a value and errors on null or
 * camera failure.
 */
package com.selbenex.ixteto15system.model.sensor.camera

import com.ixteto.common.CallbackWithOneParam
import com.ixteto.common.camera.media.VideoResolutionAndFps
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

internal class VideoResolutionSingleOnSubscribe<T : Any>(
        private val tag: String,
        private val owner: Dual640tCamera
) : SingleOnSubscribe<T> {

    override fun subscribe(emitter: SingleEmitter<T>) {
        owner.camera.getVideoResolutionAndFrameRate(AspectRatioCallback(emitter, tag) as CallbackWithOneParam<VideoResolutionAndFps>)
    }
}
