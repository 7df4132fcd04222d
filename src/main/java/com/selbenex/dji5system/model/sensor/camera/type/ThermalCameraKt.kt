/*
 * Builds the thermal camera's select settings for palette, scene and gain, each pairing a
 * supported-values stream, a current-value stream and a setter taken from one ThermalCamera.
 */
@file:JvmName("ThermalCameraKt")

package com.selbenex.dji5system.model.sensor.camera.type

import com.selbenex.dji5system.common.extension.toResource
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.Setting

/**
 * Returns three settings in the order palette, scene, gain; the gain entry uses thermalGain
 * members that ThermalCamera does not declare itself, and its labels come from the value's
 * resource member instead of toResource().
 */
fun SettingHost.thermalCamera(value: ThermalCamera): List<Setting> =
    listOf(
        // Thermal Palette
        BaseSelectSetting(
            host = this,
            id = "thermal_palette",
            nameId = R.string.thermal_palette,
            getResource = { toResource() },
            getSupportedValues = value.supportedThermalPalettes,
            getValue = value.thermalPalette,
            setValue = value::setThermalPalette,
        ),
        // Thermal Scene
        BaseSelectSetting(
            host = this,
            id = "thermal_scene",
            nameId = R.string.thermal_scene,
            getResource = { toResource() },
            getSupportedValues = value.supportedThermalScenes,
            getValue = value.thermalScene,
            setValue = value::setThermalScene,
        ),
        // Thermal Gain
        BaseSelectSetting(
            host = this,
            id = "thermal_gain",
            nameId = R.string.thermal_gain,
            getResource = { resource },
            getSupportedValues = value.supportedThermalGains,
            getValue = value.thermalGain,
            setValue = value::setThermalGain,
        ),
    )
