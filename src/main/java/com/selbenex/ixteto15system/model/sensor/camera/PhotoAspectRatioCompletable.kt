/*
 * On subscription, hands the ratio unchanged to owner.camera.setAspectRatio, and a
 * PhotoAspectRatioCallback turns the SDK reply into completion or an error.
 */
package com.selbenex.ixteto15system.model.sensor.camera

import com.ixteto.common.camera.media.PhotoAspectRatio
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

/** Rx completable wrapper for photo aspect ratio changes. */
internal class PhotoAspectRatioCompletable(
    private val tag: String,
    private val owner: Dual640tCamera,
    private val ratio: PhotoAspectRatio
) : CompletableOnSubscribe {

    /**
     * Runs once per subscriber, so resubscribing repeats the request.
     */
    override fun subscribe(emitter: CompletableEmitter) {
        val callback = PhotoAspectRatioCallback(emitter, tag)
        owner.camera.setAspectRatio(ratio, callback)
    }
}
