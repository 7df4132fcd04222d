/*
 * Adds playback to MediaItem: play, stop, pause and scrub are Completables, while current time and
 * playing state stream as Observables.
 */
package com.selbenex.pilotkit.model.media

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface VideoMediaItem : MediaItem {

    val totalTime: Float
    val currentTime: Observable<Float>
    val isPlaying: Observable<Boolean>

    fun play(): Completable
    fun stop(): Completable
    fun pause(): Completable
    fun scrub(time: Float): Completable

}
