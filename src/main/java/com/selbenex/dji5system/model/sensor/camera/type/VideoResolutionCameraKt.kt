/*
 * Builds the video resolution select setting from a VideoResolutionCamera.
 */
@file:JvmName("VideoResolutionCameraKt")

package com.selbenex.dji5system.model.sensor.camera.type

import com.selbenex.dji5system.common.extension.toResource
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.Setting

/**
 * Choices come from the camera's supported resolution stream rather than a fixed list, and the
 * label uses the shared common_resolution string.
 */
fun SettingHost.videoResolution(value: VideoResolutionCamera): Setting =
    BaseSelectSetting(
        host = this,
        id = "video_resolution",
        nameId = R.string.common_resolution,
        getResource = { toResource() },
        getSupportedValues = value.supportedVideoResolutions,
        getValue = value.videoResolution,
        setValue = value::setVideoResolution,
    )
