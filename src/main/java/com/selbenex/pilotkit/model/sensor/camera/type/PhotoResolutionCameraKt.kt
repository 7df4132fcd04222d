/*
 * Builds the photo resolution select setting, labelled with the shared common_resolution string
 * and each option shown through Megapixel::resource.
 */
@file:JvmName("PhotoResolutionCameraKt")

package com.selbenex.pilotkit.model.sensor.camera.type

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.sensor.camera.Megapixel
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.Setting

/**
 * Passes an Observable list of options, where the boolean builders pass a fixed List.
 */
fun SettingHost.photoResolution(value: PhotoResolutionCamera): Setting =
    BaseSelectSetting(
        this,
        "photo_resolution",
        R.string.common_resolution,
        Megapixel::resource,
        value.supportedPhotoResolutions,
        value.photoResolution,
        value::setPhotoResolution
    )
