/*
 * Maps each SDK photo format to a localized string resource for display. The when covers every
 * listed case without an else, so a new PhotoFormatEnum constant breaks compilation until it gets
 * a label. UNKNOWN reuses the generic unknown string.
 */
package com.selbenex.ixteto20system.common.extension

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.PhotoFormatEnum
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.resource.type.Resource

fun PhotoFormatEnum.toResource(): Resource = when (this) {
    PhotoFormatEnum.JPG -> com.selbenex.pilotkit.model.ui.resource.LocalizedResource(R.string.image_format_jpeg)
    PhotoFormatEnum.JPGDNG -> com.selbenex.pilotkit.model.ui.resource.LocalizedResource(R.string.image_format_raw_jpeg)
    PhotoFormatEnum.DNG -> com.selbenex.pilotkit.model.ui.resource.LocalizedResource(R.string.image_format_raw)
    PhotoFormatEnum.RJPEG -> com.selbenex.pilotkit.model.ui.resource.LocalizedResource(R.string.image_format_radiometric_jpeg)
    PhotoFormatEnum.RJPEGTIFF -> com.selbenex.pilotkit.model.ui.resource.LocalizedResource(R.string.image_format_tiff_jpeg)
    PhotoFormatEnum.UNKNOWN -> com.selbenex.pilotkit.model.ui.resource.LocalizedResource(R.string.common_unknown)
}
