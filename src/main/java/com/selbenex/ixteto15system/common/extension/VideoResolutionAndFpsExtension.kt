/*
 * Derives display data from a camera video mode: the frame aspect ratio, and a label combining
 * resolution and frame rate.
 */
package com.selbenex.ixteto15system.common.extension

import com.ixteto.common.camera.media.VideoFps
import com.ixteto.common.camera.media.VideoResolution
import com.ixteto.common.camera.media.VideoResolutionAndFps
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.sensor.videofeed.AspectRatio
import com.selbenex.pilotkit.model.ui.resource.FormattedResource
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

fun VideoResolutionAndFps.toAspectRatio(): AspectRatio {
    // Each ratio is the pixel size reduced by its common factor. For example, 2720x1528 divided by
    // 8 gives 340:191, 4096x2160 divided by 16 gives 256:135, and 5472x3076 divided by 4 gives
    // 1368:769. Unlisted resolutions fall back to 5:4.
    return when (resolution) {
        VideoResolution.Resolution_1280x720,
        VideoResolution.Resolution_1920x1080,
        VideoResolution.Resolution_2720x1530,
        VideoResolution.Resolution_3840x2160,
        VideoResolution.Resolution_4800x2700,
        VideoResolution.Resolution_5760x3240,
        VideoResolution.Resolution_7680x4320 -> AspectRatio.of(16, 9)
        VideoResolution.Resolution_4096x2160 -> AspectRatio.of(256, 135) // cinematic 4K
        VideoResolution.Resolution_2720x1528 -> AspectRatio.of(340, 191)
        VideoResolution.Resolution_5472x3076 -> AspectRatio.of(1368, 769)
        else -> AspectRatio.of(5, 4)
    }
}

fun VideoResolutionAndFps.toResource(): Resource {
    // If either the frame rate or the resolution is UNKNOWN, the result is the unknown label, so
    // the format string never receives an unknown value.
    return if (fps == VideoFps.UNKNOWN || resolution == VideoResolution.UNKNOWN) {
        LocalizedResource(R.string.common_unknown)
    } else {
        FormattedResource(
            R.string.video_resolution_framerate,
            resolution.value().replace('*', '\u00d7'),
            fps.fps().toString()
        )
    }
}
