/*
 * Maps the source type of a camera video stream to the lens type used to address that lens. Nine
 * sources have a direct match. Any other source falls through the else branch to
 * CAMERA_LENS_DEFAULT instead of failing, and this includes constants added to the SDK later.
 */
package com.selbenex.dji5system.common.extension

import dji.sdk.keyvalue.value.camera.CameraVideoStreamSourceType
import dji.sdk.keyvalue.value.common.CameraLensType

fun CameraVideoStreamSourceType.toCameraLensType(): CameraLensType =
    when (this) {
        CameraVideoStreamSourceType.RGB_CAMERA -> CameraLensType.CAMERA_LENS_RGB
        CameraVideoStreamSourceType.INFRARED_CAMERA -> CameraLensType.CAMERA_LENS_THERMAL
        CameraVideoStreamSourceType.MS_G_CAMERA -> CameraLensType.CAMERA_LENS_MS_G
        CameraVideoStreamSourceType.MS_R_CAMERA -> CameraLensType.CAMERA_LENS_MS_R
        CameraVideoStreamSourceType.MS_RE_CAMERA -> CameraLensType.CAMERA_LENS_MS_RE
        CameraVideoStreamSourceType.MS_NIR_CAMERA -> CameraLensType.CAMERA_LENS_MS_NIR
        CameraVideoStreamSourceType.ZOOM_CAMERA -> CameraLensType.CAMERA_LENS_ZOOM
        // NDVI is the one source without an MS prefix, yet it maps into the multispectral lens
        // family.
        CameraVideoStreamSourceType.NDVI_CAMERA -> CameraLensType.CAMERA_LENS_MS_NDVI
        CameraVideoStreamSourceType.WIDE_CAMERA -> CameraLensType.CAMERA_LENS_WIDE
        else -> CameraLensType.CAMERA_LENS_DEFAULT
    }
