/*
 * Video codec choices, each tied to the localized string shown for it, with Unknown using the
 * shared common label.
 */
package com.selbenex.pilotkit.model.sensor.camera

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

enum class VideoStandard(val resource: Resource) {
    H264(LocalizedResource(R.string.video_standard_h264)),
    H265(LocalizedResource(R.string.video_standard_h265)),
    Unknown(LocalizedResource(R.string.common_unknown))
}
