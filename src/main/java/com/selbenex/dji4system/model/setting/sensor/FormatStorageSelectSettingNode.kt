/*
 * Builds the select entry for formatting camera storage: its label shows which storage is in use,
 * and its children hold either the format action or the in-progress entry, as chosen by
 * FormatStorageSetting.
 */
package com.selbenex.dji4system.model.setting.sensor

import com.selbenex.dji4system.model.sensor.DpsStorageState
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.SelectSettingNode
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource

class FormatStorageSelectSettingNode(
  override val isSelected: Boolean,
  override val parent: ParentSettingNode?,
  override val children: List<SettingNode>,
  storageState: DpsStorageState
) : SelectSettingNode {
  override val id = "storage_format"
  override val name = LocalizedResource(stringId = R.string.storage_format)

  /**
   * The label follows the storage kind only, so an SdCard state gives the SD card string whether
   * or not a format is running.
   */
  override val current = when (storageState) {
    is DpsStorageState.Internal -> LocalizedResource(stringId = R.string.common_internal)
    is DpsStorageState.SdCard -> LocalizedResource(stringId = R.string.common_sd_card)
    is DpsStorageState.Unknown -> LocalizedResource(stringId = R.string.common_unknown)
  }

  // The parent is compared by identity; it is left out of the hash code.
  override fun equals(other: Any?): Boolean =
    when {
      other !is FormatStorageSelectSettingNode -> false

      else -> isSelected == other.isSelected && children == other.children && parent === other.parent &&
        current == other.current
    }

  /**
   * Equal nodes always share a hash, because every field read here is also compared in equals.
   */
  override fun hashCode(): Int =
    isSelected.hashCode() * 31 + children.hashCode() * 31
}
