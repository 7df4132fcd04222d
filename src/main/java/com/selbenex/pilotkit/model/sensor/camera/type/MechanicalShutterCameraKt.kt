/*
 * Builds a two-option select setting for the mechanical shutter under the key mechanical_shutter,
 * using the camera's enabled stream as current value.
 */
@file:JvmName("MechanicalShutterCameraKt")

package com.selbenex.pilotkit.model.sensor.camera.type

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.toResource
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.Setting

/**
 * Each chosen value goes to setMechanicalShutterEnabled, whose Completable reports whether the
 * switch took effect.
 */
fun SettingHost.mechanicalShutter(camera: MechanicalShutterCamera): Setting = BaseSelectSetting(
    this,
    "mechanical_shutter",
    R.string.mechanical_shutter,
    Boolean::toResource,
    listOf(true, false),
    camera.isMechanicalShutterEnabled,
    camera::setMechanicalShutterEnabled
)
