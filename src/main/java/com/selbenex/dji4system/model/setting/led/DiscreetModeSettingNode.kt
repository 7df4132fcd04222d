/*
 * Action node for the discreet mode entry that shows a fixed enable label and forwards taps to the
 * callback its setting supplies.
 */
package com.selbenex.dji4system.model.setting.led

import android.content.Context
import com.selbenex.dji4system.R
import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.pilotkit.model.setting.type.ActionSettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource

internal class DiscreetModeSettingNode(

  override val isSelected: Boolean,

  private val onTrigger: () -> Unit

) : ActionSettingNode, DpsComponent {

  override val id = "discreet_mode"

  override val name = LocalizedResource(R.string.led_discreet)

  override val action = LocalizedResource(com.selbenex.pilotkit.R.string.discreet_mode_enable)

  override val isEnabled = true

  override fun trigger(context: Context) =

    onTrigger.invoke()

  /**
   * Equality rests on isSelected alone; the callback and constant fields are ignored, so two nodes
   * with the same selection compare equal.
   */
  override fun equals(other: Any?): Boolean {

    if (this === other) return true

    if (other !is DiscreetModeSettingNode) {

      return false

    }

    if (isSelected != other.isSelected) return false

    return true

  }

  /**
   * Hashes only isSelected to match equals, e.g. true gives 1231 times 31, which is 38161.
   */
  override fun hashCode(): Int {

    var result = isSelected.hashCode()

    result = 31 * result

    return result

  }

}
