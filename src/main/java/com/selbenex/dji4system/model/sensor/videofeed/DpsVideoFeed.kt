/*
 * Describes one video feed on the DJI side: its index, the SDK feed and physical source behind it,
 * a changeable colour format for delivered frames, and a stream of aspect ratios.
 */
package com.selbenex.dji4system.model.sensor.videofeed

import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.sensor.videofeed.AspectRatio
import com.selbenex.pilotkit.model.sensor.videofeed.VideoFeed
import com.selbenex.pilotkit.model.storage.ColorFormat
import dji.common.airlink.PhysicalSource
import dji.sdk.camera.VideoFeeder
import io.reactivex.rxjava3.core.Observable

interface DpsVideoFeed : Destroyable, VideoFeed {
    val index: Int
    var colorFormat: ColorFormat
    val physicalSource: PhysicalSource
    val videoFeed: VideoFeeder.VideoFeed

    val aspectRatio: Observable<AspectRatio>
}
