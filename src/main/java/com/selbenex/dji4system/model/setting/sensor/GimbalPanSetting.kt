/*
 * Provides the reset entry for the gimbal at a fixed index, which is passed on unchanged to each
 * node it builds.
 */
package com.selbenex.dji4system.model.setting.sensor

import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.setting.type.SettingNode

class GimbalPanSetting(private val index: Int) : Setting {
  override fun toSettingNode(isSelected: Boolean, parent: ParentSettingNode?): SettingNode? =
    GimbalPanSettingNode(isSelected, index)
}
