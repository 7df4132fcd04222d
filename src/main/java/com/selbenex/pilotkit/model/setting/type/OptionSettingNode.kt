/*
 * A setting node whose one operation is apply, which takes no arguments.
 */
package com.selbenex.pilotkit.model.setting.type

interface OptionSettingNode : SettingNode {
    fun apply()
}
