/*
 * Maps each photo format value to its localized label, with UNKNOWN using the shared unknown
 * string.
 */
package com.selbenex.ixteto15system.common.extension

import com.ixteto.common.camera.base.PhotoFormat
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

fun PhotoFormat.toResource(): Resource {
    // This when has no else branch, so every PhotoFormat constant must be listed here for it to
    // compile.
    return when (this) {
        PhotoFormat.JPEG -> LocalizedResource(R.string.image_format_jpeg)
        PhotoFormat.JpgAndTiff -> LocalizedResource(R.string.image_format_tiff_jpeg)
        PhotoFormat.RAW -> LocalizedResource(R.string.image_format_raw)
        PhotoFormat.RawAndJPEG -> LocalizedResource(R.string.image_format_raw_jpeg)
        PhotoFormat.UNKNOWN -> LocalizedResource(R.string.common_unknown)
    }
}
