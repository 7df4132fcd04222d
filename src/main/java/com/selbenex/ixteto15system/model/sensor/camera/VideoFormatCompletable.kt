/*
 * On subscription, passes the format unchanged to owner.camera.setVideoFormat, and a
 * VideoFormatCallback turns the SDK reply into completion or an error.
 */
package com.selbenex.ixteto15system.model.sensor.camera

import com.ixteto.common.camera.media.VideoFormat
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

/** Rx completable wrapper for video format changes. */
internal class VideoFormatCompletable(
    private val tag: String,
    private val owner: Dual640tCamera,
    private val format: VideoFormat
) : CompletableOnSubscribe {

    /**
     * Each subscription issues its own request.
     */
    override fun subscribe(emitter: CompletableEmitter) {
        val callback = VideoFormatCallback(emitter, tag)
        owner.camera.setVideoFormat(format, callback)
    }
}
