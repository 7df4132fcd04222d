/*
 * Rx mapping function that derives the video feed's AspectRatio from a video resolution-and-fps
 * setting by delegating to the toAspectRatio extension.
 */
package com.selbenex.ixteto15system.model.sensor.camera

import com.ixteto.common.camera.media.VideoResolutionAndFps
import com.selbenex.ixteto15system.common.extension.toAspectRatio
import com.selbenex.pilotkit.model.sensor.videofeed.AspectRatio

import io.reactivex.rxjava3.functions.Function

internal object ToAspectRatioFromVideoResolution : Function<VideoResolutionAndFps, AspectRatio> {

    override fun apply(t: VideoResolutionAndFps): AspectRatio {
        return t.toAspectRatio()
    }

}
