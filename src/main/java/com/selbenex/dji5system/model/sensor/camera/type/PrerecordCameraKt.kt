/*
 * Builds the video prerecord select setting from a PrerecordCamera's observed value and its
 * setter.
 */
@file:JvmName("PrerecordCameraKt")

package com.selbenex.dji5system.model.sensor.camera.type

import com.selbenex.dji5system.R
import com.selbenex.dji5system.model.sensor.Prerecord
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.Setting

/**
 * All Prerecord.entries are offered as a fixed list, and each option's label comes from that
 * entry's resource member rather than from toResource().
 */
fun SettingHost.videoPrerecord(camera: PrerecordCamera): Setting =
    BaseSelectSetting(
        host = this,
        id = "video_prerecord",
        nameId = R.string.video_prerecord,
        getResource = { resource },
        getSupportedValues = Prerecord.entries,
        getValue = camera.prerecord,
        setValue = camera::setPrerecord,
    )
