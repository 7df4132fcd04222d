/*
 * Video feed that starts in visual mode and offers visual, night and thermal modes. A new Single
 * is built on each read of the supported list.
 */
package com.selbenex.ixteto20system.model.sensor.videofeed

import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Single

internal class Max4nVideoFeed : AbstractVideoFeed() {
    override val displayMode: BehaviorRelay<DisplayMode> = BehaviorRelay.createDefault(DisplayMode.Visual)

    override val supportedDisplayModes: Single<List<DisplayMode>> get() =
        Single.just(listOf(DisplayMode.Visual, DisplayMode.Night, DisplayMode.Thermal))
}
