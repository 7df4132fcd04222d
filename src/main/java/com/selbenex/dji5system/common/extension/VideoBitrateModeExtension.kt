/*
 * Produces a display label for the video bitrate mode, mixing localized text and raw enum names.
 */
package com.selbenex.dji5system.common.extension

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.StringResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import dji.sdk.keyvalue.value.camera.VideoBitrateMode

fun VideoBitrateMode.toResource(): Resource {
    return when (this) {
        VideoBitrateMode.AUTO -> LocalizedResource(R.string.common_auto)
        // CBR and VBR are shown as their enum names unchanged, so they are not translated.
        VideoBitrateMode.CBR -> StringResource(this.name)
        VideoBitrateMode.VBR -> StringResource(this.name)
        VideoBitrateMode.UNKNOWN -> LocalizedResource(R.string.common_unknown)
    }
}
