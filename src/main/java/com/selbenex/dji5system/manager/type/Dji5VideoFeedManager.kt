package com.selbenex.dji5system.manager.type

import com.selbenex.dji5system.model.sensor.videofeed.Dji5VideoFeed
import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.ui.pill.PillButton

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

/**
 * Manager for DJI5 video feeds.
 */
interface Dji5VideoFeedManager : Destroyable {

    /**
     * Emits the available video feeds.
     */
    val indexToVideoFeed: Observable<out Map<Int, Dji5VideoFeed>>

    /**
     * Emits the pill buttons for the video feed manager.
     */
    val pillButtons: Observable<out Collection<PillButton>>

    /**
     * Emits the selected color offset.
     */
    val colorOffset: Observable<Int>

    /**
     * Sets the selected color offset.
     * @param offset the new color offset
     * @return completable
     */
    fun setColorOffset(offset: Int): Completable
}
