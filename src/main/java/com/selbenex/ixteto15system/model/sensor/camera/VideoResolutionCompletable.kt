/*
 * Requests a resolution and frame rate change on subscription by passing the VideoResolutionAndFps
 * unchanged to owner.camera.setVideoResolutionAndFrameRate, with a VideoResolutionCallback ending
 * the Completable.
 */
package com.selbenex.ixteto15system.model.sensor.camera

import com.ixteto.common.camera.media.VideoResolutionAndFps
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

/** Rx completable wrapper for video resolution changes. */
internal class VideoResolutionCompletable(
    private val tag: String,
    private val owner: Dual640tCamera,
    private val resolution: VideoResolutionAndFps
) : CompletableOnSubscribe {

    /**
     * Runs once per subscriber, so subscribing twice sends the request twice.
     */
    override fun subscribe(emitter: CompletableEmitter) {
        val callback = VideoResolutionCallback(emitter, tag)
        owner.camera.setVideoResolutionAndFrameRate(resolution, callback)
    }
}
