/*
 * Exposes a thermal camera's scene mode as a select setting with a fixed list of five options.
 * Init sets that list and reads the current scene once. The read result and each confirmed apply
 * both pass through update, which re-emits settings only when the value changes.
 */
package com.selbenex.dji4system.model.setting.sensor

import com.selbenex.dji4system.model.sensor.camera.type.ThermalSceneCamera
import com.selbenex.dji4system.model.setting.AbstractSelectSetting
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import dji.common.camera.SettingsDefinitions

class ThermalSceneSetting(
  private val camera: ThermalSceneCamera,
  private val settingHost: SettingHost
) : AbstractSelectSetting<SettingsDefinitions.ThermalScene>(id, LocalizedResource(R.string.thermal_scene)) {

  init {
    // The option list is fixed here and not queried, so update does not need to keep it in sync.
    options = arrayOf(
      SettingsDefinitions.ThermalScene.DEFAULT,
      SettingsDefinitions.ThermalScene.INDOOR,
      SettingsDefinitions.ThermalScene.LINEAR,
      SettingsDefinitions.ThermalScene.OUTDOOR,
      SettingsDefinitions.ThermalScene.SEA_SKY
    )

    // The current scene is read only once; after that, changes reach this setting only through
    // apply.
    camera
      .thermalScene
      .execute(onSuccess = ::update)
  }

  override fun apply(value: SettingsDefinitions.ThermalScene) {
    camera.setThermalScene(value)
      .execute(onComplete = { update(value) })
  }

  /// Private

  private fun update(value: SettingsDefinitions.ThermalScene) {
    if (current == value) {
      return
    }

    current = value
    settingHost.reemitSettings()
  }

  override fun getResource(value: SettingsDefinitions.ThermalScene): Resource {
    // The else branch labels any scene outside the five listed ones as unknown.
    return when (value) {
      SettingsDefinitions.ThermalScene.DEFAULT -> LocalizedResource(R.string.common_default)
      SettingsDefinitions.ThermalScene.INDOOR -> LocalizedResource(R.string.thermal_scene_indoor)
      SettingsDefinitions.ThermalScene.LINEAR -> LocalizedResource(R.string.thermal_linear)
      SettingsDefinitions.ThermalScene.OUTDOOR -> LocalizedResource(R.string.thermal_scene_outdoor)
      SettingsDefinitions.ThermalScene.SEA_SKY -> LocalizedResource(R.string.thermal_scene_sea_sky)
      else -> LocalizedResource(R.string.common_unknown)
    }
  }

  /// Static

  companion object {
    const val id = "thermal_scene"
  }
}
