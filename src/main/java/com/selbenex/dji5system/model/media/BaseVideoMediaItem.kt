/*
 * Wraps a video media file for the shared media-item base class, deriving its total length from
 * the file's duration while reporting a fixed playback state and completing every playback command
 * immediately without changing anything.
 */
package com.selbenex.dji5system.model.media

import com.selbenex.dji5system.manager.type.Dji5MediaManager
import com.selbenex.pilotkit.model.media.VideoMediaItem
import com.selbenex.pilotkit.model.sensor.camera.StorageLocation

import dji.v5.manager.datacenter.media.MediaFile

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

class BaseVideoMediaItem(
    location: StorageLocation,
    mediaFile: MediaFile,
    mediaManager: Dji5MediaManager
) : AbstractMediaItem(location, mediaFile, mediaManager), VideoMediaItem {

    /**
     * The duration is divided by 1000 as a float, so a duration of 90500 gives 90.5.
     */
    override val totalTime = mediaFile.duration.toLong().toFloat()/1_000

    override val currentTime = Observable.just(0.0F)
    override val isPlaying = Observable.just(false)

    override fun play() = Completable.complete()
    override fun pause() = Completable.complete()
    override fun stop() = Completable.complete()
    override fun scrub(time: Float) = Completable.complete()
}
