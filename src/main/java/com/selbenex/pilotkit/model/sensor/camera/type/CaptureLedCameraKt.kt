/*
 * Builds a two-option select setting for the capture LED under the key capture_led, reading the
 * camera's LED stream and writing each choice through setCaptureLedEnabled.
 */
@file:JvmName("CaptureLedCameraKt")

package com.selbenex.pilotkit.model.sensor.camera.type

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.toResource
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.Setting

/**
 * The options list fixes which values can be picked and in what order, true before false.
 */
fun SettingHost.ledShooting(camera: CaptureLedCamera): Setting = BaseSelectSetting(
    this,
    "capture_led",
    R.string.led_capture,
    Boolean::toResource,
    listOf(true, false),
    camera.isCaptureLedEnabled,
    camera::setCaptureLedEnabled
)
