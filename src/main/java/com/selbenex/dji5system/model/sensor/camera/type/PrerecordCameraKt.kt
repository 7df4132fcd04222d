@file:JvmName("PrerecordCameraKt")

package com.selbenex.dji5system.model.sensor.camera.type

import com.selbenex.dji5system.R
import com.selbenex.dji5system.model.sensor.Prerecord
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.Setting

/**
 * Offers every Prerecord entry in declaration order. Each value is labelled through its own
 * resource property rather than a toResource extension.
 */
fun SettingHost.videoPrerecord(camera: PrerecordCamera): Setting =
    BaseSelectSetting(
        host = this,
        settingId = "video_prerecord",
        titleRes = R.string.video_prerecord,
        valueToUiString = { it.resource },
        supportedValues = Prerecord.entries,
        valueObs = camera.prerecord,
        setter = camera::setPrerecord,
    )
