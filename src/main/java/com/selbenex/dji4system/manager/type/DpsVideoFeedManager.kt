/*
 * Declares video feed tracking that must be destroyed. Feeds are keyed by physical source, and the
 * set of blocked sources is itself observable.
 */
package com.selbenex.dji4system.manager.type

import com.selbenex.dji4system.model.sensor.videofeed.DpsVideoFeed
import com.selbenex.pilotkit.common.Destroyable

import dji.common.airlink.PhysicalSource

import io.reactivex.rxjava3.core.Observable

interface DpsVideoFeedManager : Destroyable {
    val blockedSources: Observable<out Set<PhysicalSource>>
    val sourceToFeed: Observable<out Map<PhysicalSource, DpsVideoFeed>>
    /**
     * Takes a vararg, so it can be called with zero sources.
     */
    fun setBlockedSources(vararg sources: PhysicalSource)
}
