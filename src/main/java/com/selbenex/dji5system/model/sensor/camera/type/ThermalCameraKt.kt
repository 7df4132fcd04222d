@file:JvmName("ThermalCameraKt")

package com.selbenex.dji5system.model.sensor.camera.type

import com.selbenex.dji5system.common.extension.toResource
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.Setting

/**
 * Returns three select settings in the order palette, scene, gain. Every option list follows a
 * camera stream rather than a fixed list. The gain members are not declared in ThermalCamera but
 * inherited. Gain values are labelled through their own resource property, while the others use
 * toResource.
 */
fun SettingHost.thermalCamera(value: ThermalCamera): List<Setting> =
    listOf(
        // Thermal Palette
        BaseSelectSetting(
            host = this,
            settingId = "thermal_palette",
            titleRes = R.string.thermal_palette,
            valueToUiString = { it.toResource() },
            supportedValuesObs = value.getSupportedThermalPalettes(),
            valueObs = value.getThermalPalette(),
            setter = value::setThermalPalette,
        ),
        // Thermal Scene
        BaseSelectSetting(
            host = this,
            settingId = "thermal_scene",
            titleRes = R.string.thermal_scene,
            valueToUiString = { it.toResource() },
            supportedValuesObs = value.getSupportedThermalScenes(),
            valueObs = value.getThermalScene(),
            setter = value::setThermalScene,
        ),
        // Thermal Gain
        BaseSelectSetting(
            host = this,
            settingId = "thermal_gain",
            titleRes = R.string.thermal_gain,
            valueToUiString = { it.resource },
            supportedValuesObs = value.getSupportedThermalGains(),
            valueObs = value.getThermalGain(),
            setter = value::setThermalGain,
        ),
    )
