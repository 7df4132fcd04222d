/*
 * Builds the focus mode setting for a settings host from a ContinuousFocusCamera's observed focus
 * mode and its setter.
 */
@file:JvmName("ContinuousFocusCameraKt")

package com.selbenex.dji5system.model.sensor.camera.type

import com.selbenex.dji5system.common.extension.toResource
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.Setting
import dji.sdk.keyvalue.value.camera.CameraFocusMode

/**
 * The choices are fixed to AF and AFC, so no other CameraFocusMode value is offered as an option
 * here, and a selection goes to setFocusMode.
 */
fun SettingHost.continuousFocus(value: ContinuousFocusCamera): Setting =
    BaseSelectSetting(
        host = this,
        id = "focus_mode",
        nameId = R.string.focus_mode,
        getResource = { toResource() },
        getSupportedValues =
            listOf(
                CameraFocusMode.AF,
                CameraFocusMode.AFC,
            ),
        getValue = value.focusMode,
        setValue = value::setFocusMode,
    )
