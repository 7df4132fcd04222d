/*
 * Extends the generic video feed contract with an aspect ratio stream and Destroyable's teardown.
 */
package com.selbenex.dji5system.model.sensor.videofeed

import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.sensor.videofeed.AspectRatio
import com.selbenex.pilotkit.model.sensor.videofeed.VideoFeed
import io.reactivex.rxjava3.core.Observable

interface Dji5VideoFeed: Destroyable, VideoFeed {
    val aspectRatio: Observable<AspectRatio>
}
