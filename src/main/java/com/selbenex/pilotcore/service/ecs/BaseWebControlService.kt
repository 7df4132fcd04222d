package com.selbenex.pilotcore.service.ecs

import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.sensor.videofeed.AspectRatio

/**
 * Any code not listed here, including 2, maps to Unknown.
 */
internal fun Int.toCameraMode() = when (this) {
    1 -> CameraMode.Media
    3 -> CameraMode.RecordVideo
    4 -> CameraMode.ShootPhoto
    else -> CameraMode.Unknown
}

/**
 * Codes it does not recognise give null rather than a default ratio.
 */
private fun Int.toPhotoAspectRatio() =
    when (this) {
        1 -> AspectRatio.of(16, 9)
        2 -> AspectRatio.of(4, 3)
        3 -> AspectRatio.of(3, 2)
        4 -> AspectRatio.of(5, 4)
        else -> null
    }
