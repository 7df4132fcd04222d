/*
 * Formats a resolution and frame rate pair as display text; if either is UNKNOWN, both functions
 * return a placeholder.
 */
package com.selbenex.dji5system.common.extension

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.resource.FormattedResource
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import dji.sdk.keyvalue.value.camera.VideoFrameRate
import dji.sdk.keyvalue.value.camera.VideoResolution
import dji.sdk.keyvalue.value.camera.VideoResolutionFrameRate

/**
 * Strips RATE_, FPS and PRECISE_ and turns DOT into a point, so RATE_29DOT97FPS would read 29.97.
 */
fun VideoResolutionFrameRate.toFramerateString() =
    if (frameRate == VideoFrameRate.UNKNOWN || resolution == VideoResolution.UNKNOWN) "?" else
        frameRate.name
            .removePrefix("RATE_")
            .removeSuffix("FPS")
            .replace("DOT", ".")
            .replace("PRECISE_", "")

/**
 * The resolution name loses RESOLUTION_, underscores become spaces and x becomes a multiplication
 * sign, so RESOLUTION_3840x2160 would read 3840×2160.
 */
fun VideoResolutionFrameRate.toResource(): Resource =
    if (frameRate == VideoFrameRate.UNKNOWN || resolution == VideoResolution.UNKNOWN) LocalizedResource(R.string.common_unknown) else
        FormattedResource(
            R.string.video_resolution_framerate,
            resolution
                .name
                .removePrefix("RESOLUTION_")
                .replace('_', ' ')
                .replace('x', '×'),
            toFramerateString()
        )
