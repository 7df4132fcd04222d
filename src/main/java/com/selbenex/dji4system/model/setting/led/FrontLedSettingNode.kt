/*
 * Toggle node holding a snapshot of the front LED state; toggling passes the new value to the
 * owning setting's callback.
 */
package com.selbenex.dji4system.model.setting.led

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.type.ToggleSettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource

internal class FrontLedSettingNode(

  override val isSelected: Boolean,

  override var isEnabled: Boolean,

  private val onApply: (Boolean) -> Unit

) : ToggleSettingNode {

  override val id = "front_light"

  override val name = LocalizedResource(R.string.led_front)

  override fun apply(value: Boolean) =

    onApply.invoke(value)

  /**
   * Nodes match on isSelected and isEnabled and ignore the callback, so a rebuilt node with
   * unchanged state equals the old one.
   */
  override fun equals(other: Any?): Boolean {

    if (this === other) return true

    if (other !is FrontLedSettingNode) return false

    if (isSelected != other.isSelected) return false

    if (isEnabled != other.isEnabled) return false

    return true

  }

  override fun hashCode(): Int {

    var result = isSelected.hashCode()

    // Both flags carry weight 31, e.g. selected and disabled gives 31*1231 + 31*1237 = 76508.
    result = 31 * result + 31 * isEnabled.hashCode()

    return result

  }

}
