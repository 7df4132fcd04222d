/*
 * Adds playback control to a media item by driving the media manager's video player. Each command
 * first reads the player's current state once with take(1). It then makes only the manager call
 * that this state needs. Play when already playing, pause when not playing, and stop when already
 * stopped all complete without calling the manager.
 */
package com.selbenex.dji4system.model.media

import com.selbenex.dji4system.manager.type.DpsMediaManager
import com.selbenex.pilotkit.model.media.VideoMediaItem
import com.selbenex.pilotkit.model.sensor.camera.StorageLocation
import dji.sdk.media.MediaFile
import dji.sdk.media.MediaFile.VideoPlaybackStatus.PAUSED
import dji.sdk.media.MediaFile.VideoPlaybackStatus.PLAYING
import dji.sdk.media.MediaFile.VideoPlaybackStatus.STOPPED
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

class BaseVideoMediaItem(
        override val location: StorageLocation,
        private val mediaFile: MediaFile,
        private val mediaManager: DpsMediaManager
) : AbstractMediaItem(
        mediaFile,
        mediaManager
), VideoMediaItem {

    override val totalTime = mediaFile.durationInSeconds.toFloat()
    override val currentTime = mediaManager.videoTime

    /**
     * True only for PLAYING; PAUSED and STOPPED both map to false.
     */
    override val isPlaying: Observable<Boolean> = mediaManager.videoState.map({
        it == PLAYING
    })

    override fun pause(): Completable =
            mediaManager.videoState
                    .take(1)
                    .flatMapCompletable {
                        // Only PLAYING needs a pause; in a paused or stopped state this completes
                        // at once.
                        when (it) {
                            PLAYING -> mediaManager.pauseVideo()
                            else -> Completable.complete()
                        }
                    }

    override fun play(): Completable =
            mediaManager.videoState
                    .take(1)
                    .flatMapCompletable {
                        // PAUSED resumes playback, STOPPED starts this file with playVideo, and
                        // any other state, including PLAYING, completes at once.
                        when (it) {
                            PAUSED -> mediaManager.resumeVideo()
                            STOPPED -> mediaManager.playVideo(mediaFile)
                            else -> Completable.complete()
                        }
                    }

    override fun scrub(time: Float): Completable =
            mediaManager.videoState
                    .take(1)
                    .flatMapCompletable {
                        // Scrubbing needs an active player, so unless the state is PLAYING, even
                        // when it is PAUSED, playVideo starts this file before scrubVideo seeks to
                        // time.
                        when (it) {
                            PLAYING -> Completable.complete()
                            else -> mediaManager.playVideo(mediaFile)
                        }.andThen(mediaManager.scrubVideo(time))
                    }

    override fun stop(): Completable =
            mediaManager.videoState
                    .take(1)
                    .flatMapCompletable {
                        // An already STOPPED player completes at once; in PAUSED or PLAYING,
                        // stopVideo is called.
                        when (it) {
                            STOPPED -> Completable.complete()
                            else -> mediaManager.stopVideo()
                        }
                    }
}
