/*
 * Maps a DPS zoom command to the SDK zoom direction: In is matched by type, and Out is matched by
 * equality.
 */
package com.selbenex.dji4system.common.extension

import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import dji.common.camera.SettingsDefinitions

/**
 * DPS to SDK
 */
fun ZoomCommand.toDirection() = when (this) {
    is ZoomCommand.In -> SettingsDefinitions.ZoomDirection.ZOOM_IN
    ZoomCommand.Out -> SettingsDefinitions.ZoomDirection.ZOOM_OUT
}
