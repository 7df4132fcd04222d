/*
 * Maps the camera media mode to the app's camera mode, and any other mode becomes Unknown.
 */
package com.selbenex.ixteto15system.common.extension

import com.ixteto.common.camera.base.MediaMode
import com.selbenex.pilotkit.model.sensor.camera.CameraMode

fun MediaMode.toCameraMode() = when (this) {
    MediaMode.SINGLE -> CameraMode.ShootPhoto
    MediaMode.VIDEO -> CameraMode.RecordVideo
    else -> CameraMode.Unknown
}
