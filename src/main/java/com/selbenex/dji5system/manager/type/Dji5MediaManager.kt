/*
 * Extends MediaManager with an open and close lifecycle, both returned as Completables, and
 * one-shot bitmap loading for a MediaFile, where the thumbnail and the preview are each delivered
 * as a Single.
 */
package com.selbenex.dji5system.manager.type

import android.graphics.Bitmap
import com.selbenex.pilotkit.model.media.MediaManager
import dji.v5.manager.datacenter.media.MediaFile
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

interface Dji5MediaManager :
    MediaManager {


    fun openManager(): Completable

    fun closeManager(): Completable


    /**
     * Thumbnail of a media file.
     */
    fun getThumbnail(mediaFile: MediaFile): Single<Bitmap>

    /**
     * Preview of a media file.
     */
    fun getPreview(mediaFile: MediaFile): Single<Bitmap>
}
