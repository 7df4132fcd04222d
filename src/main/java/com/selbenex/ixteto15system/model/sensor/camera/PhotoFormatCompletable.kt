/*
 * When subscribed, passes the format unchanged to owner.camera.setPhotoFormat, with a
 * PhotoFormatCallback ending the Completable.
 */
package com.selbenex.ixteto15system.model.sensor.camera

import com.ixteto.common.camera.base.PhotoFormat
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

/** Rx completable wrapper for photo format changes. */
internal class PhotoFormatCompletable(
    private val tag: String,
    private val owner: Dual640tCamera,
    private val format: PhotoFormat
) : CompletableOnSubscribe {

    /**
     * Each subscription sends a separate request.
     */
    override fun subscribe(emitter: CompletableEmitter) {
        val callback = PhotoFormatCallback(emitter, tag)
        owner.camera.setPhotoFormat(format, callback)
    }
}
