@file:JvmName("PhotoFormatCameraKt")

package com.selbenex.dji5system.model.sensor.camera.type

import com.selbenex.dji5system.common.extension.toResource
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.Setting

/**
 * Setting used to set the Drone's Image Format.
 */
fun SettingHost.imageFormat(camera: PhotoFormatCamera): Setting =
    BaseSelectSetting(
        host = this,
        id = "image_format",
        nameId = R.string.image_format,
        getResource = { toResource() },
        getSupportedValues = camera.supportedPhotoFormats,
        getValue = camera.photoFormat,
        setValue = camera::setPhotoFormat,
    )
