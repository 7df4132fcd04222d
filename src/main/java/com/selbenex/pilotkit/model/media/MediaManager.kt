/*
 * Streams the current media items and offers refresh and task clearing as Completables, plus a
 * playback flag.
 */
package com.selbenex.pilotkit.model.media

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface MediaManager {

    val mediaItems: Observable<out Collection<MediaItem>>
    val playbackSupported: Boolean

    fun refreshItems(): Completable
    fun clearTasks(): Completable

}
