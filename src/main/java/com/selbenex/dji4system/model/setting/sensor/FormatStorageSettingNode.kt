/*
 * Marks a storage format as in progress; FormatStorageSetting puts it under the select entry while
 * formatting runs.
 */
package com.selbenex.dji4system.model.setting.sensor

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource

class FormatStorageSettingNode : SettingNode {
  override val isSelected = false
  override val id = "storage_formatting"
  override val name = LocalizedResource(stringId = R.string.storage_formatting)

  /**
   * The id is a constant, so any two instances compare equal.
   */
  override fun equals(other: Any?): Boolean =
    when {
      other !is FormatStorageSettingNode -> false

      else -> id == other.id
    }

  override fun hashCode(): Int =
    id.hashCode() * 31
}
