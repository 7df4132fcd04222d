/*
 * Tracks a camera's storage location as a selectable setting. A subscription to the camera's
 * storage state maps each state to a location and stores it, and a one-time query fills the
 * supported options. The subscription, and any selection the camera confirms, both go through
 * update. Update asks the host to re-emit settings only when the location or the remaining space
 * has changed. The subscription stays active until destroy is called.
 */
package com.selbenex.dji4system.model.setting.sensor

import com.selbenex.dji4system.model.sensor.DpsStorageState
import com.selbenex.dji4system.model.sensor.camera.type.DpsCamera
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.setting.type.SettingNode
import dji.common.camera.SettingsDefinitions
import io.reactivex.rxjava3.disposables.Disposable

class StorageLocationSetting(
  private val camera: DpsCamera,
  private val settingHost: SettingHost
) : Setting {

  /**
   * Kept so that destroy can stop the storage-state subscription started in init.
   */
  private val rxDisposable: Disposable
  private var storageState: DpsStorageState? = null
  private var remainingSpace: Long? = null
  private var current: SettingsDefinitions.StorageLocation? = null
  private var options: Array<SettingsDefinitions.StorageLocation>? = null

  init {
    rxDisposable = camera.storageState
      .subscribe({ state ->
        storageState = state

        // The mapping covers every storage state kind, so each state gives exactly one location;
        // for example, an SdCard state selects SDCARD.
        val next = when (state) {
          is DpsStorageState.Internal -> SettingsDefinitions.StorageLocation.INTERNAL_STORAGE
          is DpsStorageState.SdCard -> SettingsDefinitions.StorageLocation.SDCARD
          is DpsStorageState.Unknown -> SettingsDefinitions.StorageLocation.UNKNOWN
        }

        update(next)
      })

    camera.supportedStorageLocations.execute(
      onSuccess = { options = it }
    )
  }

  override fun destroy() {
    rxDisposable.dispose()
  }

  override fun toSettingNode(
    isSelected: Boolean,
    parent: ParentSettingNode?
  ): SettingNode? {
    // No node is built until both the supported options and a first storage state have arrived.
    val options = options ?: return null
    val storageState = storageState ?: return null

    val options2 = options.map { option ->
      StorageLocationOptionSettingNode(
        isSelected = current == option,
        value = option,
        onApply = ::apply
      )
    }

    return StorageLocationSelectSettingNode(isSelected, parent, options2, storageState)
  }

  /// Private

  private fun apply(value: SettingsDefinitions.StorageLocation) {
    camera.setStorageLocation(value).execute(
      onComplete = { update(value) }
    )
  }

  /**
   * Remaining storage space is part of the change check, so a change in it also re-emits the settings.
   */
  private fun update(value: SettingsDefinitions.StorageLocation) {
    // Remaining space is part of the check, so a new state with the same location but a different
    // free size still triggers a re-emit.
    if (current != value || remainingSpace != storageState?.remainingSize) {
      current = value
      remainingSpace = storageState?.remainingSize

      // keep options in sync
      if (options == null || options.isNullOrEmpty()) {
        // When the supported list is absent or empty, this falls back to a one-item list holding
        // the current value; a later supported-list result overwrites it.
        options = arrayOf(value)
      }

      settingHost.reemitSettings()
    }
  }
}
