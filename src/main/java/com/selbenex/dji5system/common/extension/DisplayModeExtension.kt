/*
 * Maps between camera stream sources, DisplayMode values, drawable ids and ControlDescription lens
 * names. Stream conversion loses detail: Mix, PictureInPicture and Night all become WIDE_CAMERA,
 * and WIDE_CAMERA comes back as Visual.
 */
package com.selbenex.dji5system.common.extension

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode.*
import com.selbenex.pilotkit.model.sensor.camera.type.Camera
import com.selbenex.pilotkit.model.sensor.control.ControlDescription
import dji.sdk.keyvalue.value.camera.CameraVideoStreamSourceType
import dji.sdk.keyvalue.value.camera.CameraVideoStreamSourceType.*

internal fun CameraVideoStreamSourceType.toDisplayMode() = when(this) {
    INFRARED_CAMERA -> Thermal
    ZOOM_CAMERA -> Zoom
    else -> Visual
}

internal fun DisplayMode.toCameraStreamSourceType() = when(this) {
    // SideBySide selects the infrared stream, so converting it back yields Thermal, not
    // SideBySide.
    Thermal, SideBySide -> INFRARED_CAMERA
    Zoom -> ZOOM_CAMERA
    else -> WIDE_CAMERA
}

/**
 * Because there is no else branch, a new DisplayMode stops compilation here until a drawable is
 * added.
 */
internal fun DisplayMode.getDrawableId() = when (this) {
    Mix -> R.drawable.ic_pillbar_mode_mix
    Night -> R.drawable.ic_pillbar_mode_night
    PictureInPicture -> R.drawable.ic_pillbar_mode_picture
    SideBySide -> R.drawable.ic_pillbar_mode_side
    Thermal -> R.drawable.ic_pillbar_mode_thermal
    Visual -> R.drawable.ic_pillbar_mode_wide
    Zoom -> R.drawable.ic_pillbar_mode_zoom
}

/**
 * Night has no description in the converter, so it is sent as "Wide" and read back as Visual.
 */
internal fun DisplayMode.toControlDescription(camera: Camera) : ControlDescription =
    ControlDescription(camera.index, camera.shortName, DisplayModeConverter.modeToDescription[this] ?: "Wide")

/**
 * Any unknown lens name falls back to Visual.
 */
internal fun ControlDescription.toDisplayMode() : DisplayMode =
    DisplayModeConverter.descriptionToMode[this.lensName] ?: Visual
