/*
 * Declares media access that must be destroyed. It covers video playback commands, each of which
 * completes or fails, and state and time streams that report their effect. It also covers deleting
 * a MediaFile and loading its thumbnail or preview image.
 */
package com.selbenex.dji4system.manager.type

import android.graphics.Bitmap

import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.media.MediaManager

import dji.sdk.media.MediaFile

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

interface DpsMediaManager : Destroyable, MediaManager {
    val videoState: Observable<MediaFile.VideoPlaybackStatus>
    val videoTime: Observable<Float>
    fun pauseVideo(): Completable
    fun playVideo(file: MediaFile): Completable
    fun stopVideo(): Completable
    fun scrubVideo(position: Float): Completable
    fun resumeVideo(): Completable
    fun deleteMedia(file: MediaFile): Completable
    /**
     * Thumbnail and preview each resolve to one Bitmap or an error.
     */
    fun getThumbnail(mediaFile: MediaFile): Single<Bitmap>
    fun getPreview(mediaFile: MediaFile): Single<Bitmap>
}
