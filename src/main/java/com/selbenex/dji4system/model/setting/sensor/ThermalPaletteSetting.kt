/*
 * Exposes a thermal camera's color palette as a select setting whose current value is refreshed by
 * polling. Init first fetches the supported palettes and then starts the first poll. Each poll
 * reads the palette from the camera and passes it to update, as does a successful apply. Update
 * stores the value and asks the settings host to re-emit only when it differs from the stored one,
 * so repeated polls that return the same palette cause no re-emit.
 */
package com.selbenex.dji4system.model.setting.sensor

import com.selbenex.dji4system.model.sensor.camera.type.ThermalCamera
import com.selbenex.dji4system.model.setting.AbstractSelectSetting
import com.selbenex.dji4system.model.setting.PollingSetting
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import dji.common.camera.SettingsDefinitions

class ThermalPaletteSetting(
  private val camera: ThermalCamera,
  private val settingHost: SettingHost
) : AbstractSelectSetting<SettingsDefinitions.ThermalPalette>(id, LocalizedResource(R.string.thermal_palette)),
  PollingSetting {

  /**
   * Prevents overlapping reads: it is set while a palette read is in flight and cleared by either
   * completion callback.
   */
  private var isPolling: Boolean = false

  init {
    // Polling starts only after the supported list is stored, so the first read already has the
    // options in place.
    camera
      .supportedThermalPalettes
      .execute(onSuccess = { options = it; poll() })
  }

  override fun apply(value: SettingsDefinitions.ThermalPalette) {
    // The current value changes only after the camera confirms the write, through the result
    // callback.
    camera.setThermalPalette(value)
      .execute(onComplete = { update(value) })
  }

  /// Polling

  override fun poll() {
    // A poll that arrives while a read is still pending is dropped, not queued.
    if (isPolling) {
      return
    }

    isPolling = true

    camera.thermalPalette
      .execute(
        onError = { isPolling = false },
        onSuccess = {
          isPolling = false
          update(it)
        }
      )
  }

  /// Private

  private fun update(value: SettingsDefinitions.ThermalPalette) {
    if (current == value) {
      return
    }

    current = value

    // keep options in sync
    if (options == null || options.isNullOrEmpty()) {
      // Keeps the list non-empty once a value is known; for example, if the supported list came
      // back empty and the camera reports GRAY, the options become just GRAY.
      options = arrayOf(value)
    }

    settingHost.reemitSettings()
  }

  override fun getResource(value: SettingsDefinitions.ThermalPalette): Resource {
    // The when has no else branch, so every palette constant must be listed here; UNKNOWN shows
    // the shared unknown label.
    return when (value) {
      SettingsDefinitions.ThermalPalette.ARCTIC -> LocalizedResource(R.string.thermal_palette_arctic)
      SettingsDefinitions.ThermalPalette.BLACK_HOT -> LocalizedResource(R.string.thermal_palette_black_hot)
      SettingsDefinitions.ThermalPalette.COLD_SPOT -> LocalizedResource(R.string.thermal_palette_cold_spot)
      SettingsDefinitions.ThermalPalette.COLOR_1 -> LocalizedResource(R.string.thermal_palette_color_1)
      SettingsDefinitions.ThermalPalette.COLOR_2 -> LocalizedResource(R.string.thermal_palette_color_2)
      SettingsDefinitions.ThermalPalette.FUSION -> LocalizedResource(R.string.thermal_palette_fusion)
      SettingsDefinitions.ThermalPalette.GLOWBOW -> LocalizedResource(R.string.thermal_palette_glowbow)
      SettingsDefinitions.ThermalPalette.GRAY -> LocalizedResource(R.string.thermal_palette_gray)
      SettingsDefinitions.ThermalPalette.GREEN_HOT -> LocalizedResource(R.string.thermal_palette_green_hot)
      SettingsDefinitions.ThermalPalette.HOT_METAL -> LocalizedResource(R.string.thermal_palette_metal)
      SettingsDefinitions.ThermalPalette.HOT_SPOT -> LocalizedResource(R.string.thermal_palette_hot_spot)
      SettingsDefinitions.ThermalPalette.ICE_FIRE -> LocalizedResource(R.string.thermal_palette_ice_fire)
      SettingsDefinitions.ThermalPalette.IRONBOW_1 -> LocalizedResource(R.string.thermal_palette_ironbow)
      SettingsDefinitions.ThermalPalette.IRONBOW_2 -> LocalizedResource(R.string.thermal_palette_ironbow_2)
      SettingsDefinitions.ThermalPalette.RAIN -> LocalizedResource(R.string.thermal_palette_rain)
      SettingsDefinitions.ThermalPalette.RAINBOW -> LocalizedResource(R.string.thermal_palette_rainbow)
      SettingsDefinitions.ThermalPalette.RAINBOW2 -> LocalizedResource(R.string.thermal_palette_rainbow_2)
      SettingsDefinitions.ThermalPalette.RED_HOT -> LocalizedResource(R.string.thermal_palette_red_hot)
      SettingsDefinitions.ThermalPalette.SEPIA -> LocalizedResource(R.string.thermal_palette_sepia)
      SettingsDefinitions.ThermalPalette.UNKNOWN -> LocalizedResource(R.string.common_unknown)
      SettingsDefinitions.ThermalPalette.WHITE_HOT -> LocalizedResource(R.string.thermal_palette_white_hot)
    }
  }

  /// Static

  companion object {
    /**
     * Passed to the superclass constructor as the setting id.
     */
    const val id = "thermal_palette"
  }
}
