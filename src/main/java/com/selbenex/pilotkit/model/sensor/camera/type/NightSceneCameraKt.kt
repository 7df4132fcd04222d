/*
 * Builds the night scene select setting, labelling each mode through NightSceneMode::resource and
 * writing the choice back through setNightSceneMode.
 */
@file:JvmName("NightSceneCameraKt")

package com.selbenex.pilotkit.model.sensor.camera.type

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.sensor.camera.NightSceneMode
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.Setting

/**
 * Unlike the boolean settings, the options come from the camera's supportedNightSceneModes rather
 * than a fixed list.
 */
fun SettingHost.nightScene(value: NightSceneCamera): Setting =
    BaseSelectSetting(
        this,
        "night_scene",
        R.string.night_scene,
        NightSceneMode::resource,
        value.supportedNightSceneModes,
        value.nightSceneMode,
        value::setNightSceneMode
    )
