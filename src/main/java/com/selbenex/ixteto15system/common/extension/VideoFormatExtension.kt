/*
 * Maps each video container format to its localized label, with UNKNOWN using the shared unknown
 * string.
 */
package com.selbenex.ixteto15system.common.extension

import com.ixteto.common.camera.media.VideoFormat
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

fun VideoFormat.toResource(): Resource {
    return when (this) {
        VideoFormat.MOV -> LocalizedResource(R.string.video_format_mov)
        VideoFormat.MP4 -> LocalizedResource(R.string.video_format_mp4)
        VideoFormat.UNKNOWN -> LocalizedResource(R.string.common_unknown)
    }
}
