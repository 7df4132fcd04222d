/*
 * Translates camera photo aspect ratio values into the app's AspectRatio model and into localized
 * display labels, using two independent when blocks over the same enum.
 */
package com.selbenex.ixteto15system.common.extension

import com.ixteto.common.camera.media.PhotoAspectRatio
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.sensor.videofeed.AspectRatio
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

/**
 * Several pixel-size variants collapse to 16:9. Any value not listed falls through to 4:3,
 * including Aspect_4_3 and Aspect_4_3_xt.
 */
fun PhotoAspectRatio.toAspectRatio(): AspectRatio {
    return when (this) {
        PhotoAspectRatio.Aspect_16_9,
        PhotoAspectRatio.Aspect_16_9_HDR,
        PhotoAspectRatio.Aspect_1280_720,
        PhotoAspectRatio.Aspect_1920_1080,
        PhotoAspectRatio.Aspect_2720_1528 -> AspectRatio.of(16, 9)
        PhotoAspectRatio.Aspect_3_2 -> AspectRatio.of(3, 2)
        // 640×512 reduces to 5:4 because both sides divide by 128.
        PhotoAspectRatio.Aspect_640_512 -> AspectRatio.of(5, 4)
        else -> AspectRatio.of(4, 3)
    }
}

/**
 * Labels mix shared library strings with module-specific ones for the HDR, resolution-tagged and
 * xt variants. Any other value shows the common unknown label.
 */
fun PhotoAspectRatio.toResource(): Resource {
    return when (this) {
        PhotoAspectRatio.Aspect_16_9 -> LocalizedResource(R.string.aspect_ratio_16x9)
        PhotoAspectRatio.Aspect_16_9_HDR -> LocalizedResource(com.selbenex.ixteto15system.R.string.aspect_ratio_16x9_hdr)
        PhotoAspectRatio.Aspect_1280_720 -> LocalizedResource(com.selbenex.ixteto15system.R.string.aspect_ratio_16x9_720p)
        PhotoAspectRatio.Aspect_1920_1080 -> LocalizedResource(com.selbenex.ixteto15system.R.string.aspect_ratio_16x9_1080p)
        PhotoAspectRatio.Aspect_2720_1528 -> LocalizedResource(com.selbenex.ixteto15system.R.string.aspect_ratio_16x9_2_7k)
        PhotoAspectRatio.Aspect_3_2 -> LocalizedResource(R.string.aspect_ratio_3x2)
        PhotoAspectRatio.Aspect_640_512 -> LocalizedResource(R.string.aspect_ratio_5x4)
        PhotoAspectRatio.Aspect_4_3 -> LocalizedResource(R.string.aspect_ratio_4x3)
        PhotoAspectRatio.Aspect_4_3_xt -> LocalizedResource(com.selbenex.ixteto15system.R.string.aspect_ratio_4x3_xt)
        else -> LocalizedResource(R.string.common_unknown)
    }
}
