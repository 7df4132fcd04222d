/*
 * Builds the camera settings shared across modes: a center-point choice and a center-point color
 * choice. Each is a BaseSelectSetting owned by the calling host, taking its options from the
 * enum's entries and its starting value from GlobalDefault, with the matching GlobalDefault setter
 * passed as a method reference.
 */
package com.selbenex.pilotkit.model.setting.action

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.storage.CenterPoint
import com.selbenex.pilotkit.model.storage.CenterPointColor
import com.selbenex.pilotkit.model.ui.resource.StringResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import com.selbenex.pilotkit.storage.GlobalDefault

/**
 * The starting values are read from gd once, when this list is built, and are not re-read later.
 */
fun SettingHost.commonCameraSettings(gd: GlobalDefault): List<Setting> = listOf(
    BaseSelectSetting(
        this,
        "center_point",
        R.string.center_point,
        CenterPoint::resource,
        CenterPoint.entries,
        gd::setCenterPoint,
        gd.centerPoint,
    ),
    BaseSelectSetting(
        this,
        "center_point_color",
        R.string.center_point_color,
        { StringResource(this) as Resource },
        CenterPointColor.entries,
        gd::setCenterPointColor,
        gd.centerPointColor,
    ),
)
