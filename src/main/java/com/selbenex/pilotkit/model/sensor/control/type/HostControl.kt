/*
 * Extends Control with a full name string and the settings tab host for this control.
 */
package com.selbenex.pilotkit.model.sensor.control.type

import com.selbenex.pilotkit.model.setting.tab.SettingTabHost

interface HostControl: Control {

    val fullName: String
    val settingTabHost: SettingTabHost
}
