/*
 * Builds the selectable video bitrate setting for a settings host, wiring a BitrateModeCamera's
 * observed mode and its setter into a BaseSelectSetting.
 */
@file:JvmName("BitrateModeCameraKt")

package com.selbenex.dji5system.model.sensor.camera.type

import com.selbenex.dji5system.R
import com.selbenex.dji5system.common.extension.toResource
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.Setting
import dji.sdk.keyvalue.value.camera.VideoBitrateMode

/**
 * Only CBR and VBR are offered, as a fixed list rather than one queried from the camera, and a
 * chosen mode is written back through setBitrateMode.
 */
fun SettingHost.videoBitrate(camera: BitrateModeCamera): Setting =
    BaseSelectSetting(
        host = this,
        id = "video_bitrate",
        nameId = R.string.video_bitrate,
        getResource = { toResource() },
        getSupportedValues =
            listOf(
                VideoBitrateMode.CBR,
                VideoBitrateMode.VBR,
            ),
        getValue = camera.bitrateMode,
        setValue = camera::setBitrateMode,
    )
