/*
 * A setting node with an enabled flag, which takes a boolean through apply.
 */
package com.selbenex.pilotkit.model.setting.type

interface ToggleSettingNode : SettingNode {
    val isEnabled: Boolean
    fun apply(value: Boolean)
}
