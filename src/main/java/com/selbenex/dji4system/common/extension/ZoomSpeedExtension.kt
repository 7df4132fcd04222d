/*
 * Maps each of the seven DPS zoom speeds to the SDK speed of the same rank, from slowest to
 * fastest. The when is used as an expression and has no else branch, so it must cover every
 * ZoomSpeed value.
 */
package com.selbenex.dji4system.common.extension

import com.selbenex.pilotkit.model.sensor.camera.ZoomSpeed
import dji.common.camera.SettingsDefinitions

/**
 * DPS to SDK
 */
fun ZoomSpeed.toSdkZoomSpeed() = when (this) {
    ZoomSpeed.Slowest -> SettingsDefinitions.ZoomSpeed.SLOWEST
    ZoomSpeed.Slow -> SettingsDefinitions.ZoomSpeed.SLOW
    ZoomSpeed.ModeratelySlow -> SettingsDefinitions.ZoomSpeed.MODERATELY_SLOW
    ZoomSpeed.Normal -> SettingsDefinitions.ZoomSpeed.NORMAL
    ZoomSpeed.ModeratelyFast -> SettingsDefinitions.ZoomSpeed.MODERATELY_FAST
    ZoomSpeed.Fast -> SettingsDefinitions.ZoomSpeed.FAST
    ZoomSpeed.Fastest -> SettingsDefinitions.ZoomSpeed.FASTEST
}
