/*
 * Tracks the camera's storage state and turns it into a format-storage settings entry, or into no
 * entry when there is nothing to format. The subscription caches each new state. It asks the host
 * to rebuild its settings only when the kind of storage or the formatting flag changes, and
 * toSettingNode then reads the cached value. destroy ends the subscription.
 */
package com.selbenex.dji4system.model.setting.sensor

import com.selbenex.dji4system.model.sensor.DpsStorageState
import com.selbenex.dji4system.model.sensor.camera.type.DpsCamera
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.setting.type.SettingNode

class FormatStorageSetting(
  private val camera: DpsCamera,
  private val settingHost: SettingHost
) : Setting {
  private val rxDisposable = camera.storageState
    .subscribe(
      { state ->
        val previous = storageState
        storageState = state

        // The first state always triggers a re-emit, because sameAs returns false when the
        // previous value is null.
        if (!state.sameAs(other = previous)) {
          settingHost.reemitSettings()
        }
      }
    )

  private var storageState: DpsStorageState? = null

  override fun destroy() {
    rxDisposable.dispose()
  }

  override fun toSettingNode(isSelected: Boolean, parent: ParentSettingNode?): SettingNode? {
    val nonUIDStorageState = storageState
      ?: return null

    if (nonUIDStorageState is DpsStorageState.SdCard && !nonUIDStorageState.isInserted) {
      return null
    }

    if (nonUIDStorageState is DpsStorageState.Unknown) {
      return null
    }

    val node: SettingNode = when {
      // While formatting runs, the child is a plain status entry with no action, so no second
      // format can be started from this entry.
      nonUIDStorageState.isFormatting -> {
        FormatStorageSettingNode()
      }

      else -> {
        FormatStorageActionSettingNode(storageState = nonUIDStorageState) {
          camera.formatStorage()
            .execute()
        }
      }
    }

    return FormatStorageSelectSettingNode(
      isSelected = isSelected,
      parent = parent,
      children = listOf(node),
      storageState = nonUIDStorageState
    )
  }

  // Two states are treated as the same when both the storage kind and the formatting flag match.
  private fun DpsStorageState.sameAs(other: DpsStorageState?): Boolean =
    other != null
      && isFormatting == other.isFormatting
      && this.javaClass == other.javaClass
}
