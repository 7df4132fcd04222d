/*
 * Toggle entry for the gimbal lock, built by GimbalLockSetting with the current stored value.
 */
package com.selbenex.dji4system.model.setting.sensor

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.type.ToggleSettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.storage.SystemDefault

internal class GimbalLockSettingNode(
  override val isSelected: Boolean,
  override var isEnabled: Boolean
) : DpsComponent, ToggleSettingNode {
  override val id = "gimbal_lock"
  override val name = LocalizedResource(stringId = R.string.gimbal_lock)

  /**
   * Only writes the value to SystemDefault and leaves this node's isEnabled untouched. An updated
   * toggle comes from GimbalLockSetting, which reads the flag through its subscription.
   */
  override fun apply(value: Boolean) {
    (scopeHolder.scope.get()?.get<SystemDefault>()
      ?: getKoin().rootScope.get<SystemDefault>())
      .setGimbalLocked(value)
  }

  override fun equals(other: Any?): Boolean =
    when {
      other !is GimbalLockSettingNode -> false

      else -> isSelected == other.isSelected && isEnabled == other.isEnabled
    }

  override fun hashCode(): Int =
    isSelected.hashCode() * 31 + isEnabled.hashCode() * 31
}
