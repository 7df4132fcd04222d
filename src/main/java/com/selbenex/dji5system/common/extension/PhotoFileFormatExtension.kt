/*
 * Maps each photo file format to a localized string resource for display. The when has no else
 * branch, so if the enum gains a constant, compilation fails until that constant is mapped. Most
 * strings come from pilotkit's R, with one exception taken from this module's own resources.
 */
package com.selbenex.dji5system.common.extension

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import dji.sdk.keyvalue.value.camera.PhotoFileFormat

fun PhotoFileFormat.toResource(): Resource {
    return when (this) {
        PhotoFileFormat.JPEG -> LocalizedResource(R.string.image_format_jpeg)
        PhotoFileFormat.RADIOMETRIC_JPEG -> LocalizedResource(R.string.image_format_radiometric_jpeg)
        PhotoFileFormat.RAW -> LocalizedResource(R.string.image_format_raw)
        // This string lives in the dji5system module's resources, so its R is fully qualified to
        // tell it apart from the imported pilotkit R.
        PhotoFileFormat.RAW_8_BIT -> LocalizedResource(com.selbenex.dji5system.R.string.image_format_raw_8_bit)
        PhotoFileFormat.RAW_JPEG -> LocalizedResource(R.string.image_format_raw_jpeg)
        PhotoFileFormat.TIFF_14_BIT -> LocalizedResource(R.string.image_format_tiff_14_bit)
        PhotoFileFormat.TIFF_14_BIT_LINEAR_HIGH_TEMP_RESOLUTION -> LocalizedResource(R.string.image_format_tiff_14_bit_high)
        PhotoFileFormat.TIFF_14_BIT_LINEAR_LOW_TEMP_RESOLUTION -> LocalizedResource(R.string.image_format_tiff_14_bit_low)
        PhotoFileFormat.TIFF_8_BIT -> LocalizedResource(R.string.image_format_tiff_8_bit)
        PhotoFileFormat.DLT664 -> LocalizedResource(R.string.image_format_dlt_664)
        // UNKNOWN, and the SDK's formats that have no label of their own, show the generic unknown
        // label rather than a format-specific one.
        PhotoFileFormat.YUV_RAW, PhotoFileFormat.HEIC, PhotoFileFormat.RAW_HEIC, PhotoFileFormat.JLS_HEIC,
        PhotoFileFormat.UNKNOWN -> LocalizedResource(R.string.common_unknown)
    }
}
