/*
 * Builds an on/off rangefinder setting whose current value is derived from the camera's
 * rangefinderInfo stream, with choices written through setRangefinderEnabled.
 */
@file:JvmName("RangefinderCameraKt")

package com.selbenex.pilotkit.model.sensor.camera.type

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.extension.toResource
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.Setting

fun SettingHost.rangefinder(value: RangefinderCamera): Setting =
    BaseSelectSetting(
        this,
        "rangefinder",
        R.string.rangefinder,
        Boolean::toResource,
        listOf(true, false),
        // enabled while rangefinder info is available
        value.rangefinderInfo.map { it is Either.Left },
        value::setRangefinderEnabled
    )
