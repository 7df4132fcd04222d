/*
 * A setting node that carries several image actions, an optional left action and an enabled flag.
 */
package com.selbenex.pilotkit.model.setting.type

interface MultiActionSettingNode : SettingNode {
    val actions: List<ImageAction>
    val leftAction: ImageAction?
    val isEnabled: Boolean
}
