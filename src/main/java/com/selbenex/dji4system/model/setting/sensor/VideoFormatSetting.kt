/*
 * Exposes a camera's video file format as a select setting. Init chains two reads: the supported
 * formats are stored first, then the current format is read and passed to update. Update also
 * handles confirmed applies and re-emits settings only when the value changes.
 */
package com.selbenex.dji4system.model.setting.sensor

import com.selbenex.dji4system.model.sensor.camera.type.VideoFormatCamera
import com.selbenex.dji4system.model.setting.AbstractSelectSetting
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import dji.common.camera.SettingsDefinitions

class VideoFormatSetting(
  private val camera: VideoFormatCamera,
  private val settingHost: SettingHost
) : AbstractSelectSetting<SettingsDefinitions.VideoFileFormat>("video_format", LocalizedResource(R.string.video_format)) {

  init {
    camera.supportedVideoFormats
      .execute(onSuccess = {
        options = it
        camera.videoFormat.execute(onSuccess = ::update)
      })
  }

  override fun apply(value: SettingsDefinitions.VideoFileFormat) {
    camera.setVideoFormat(value)
      .execute(onComplete = { update(value) })
  }

  /// Private

  private fun update(value: SettingsDefinitions.VideoFileFormat) {
    if (current == value) {
      return
    }

    current = value

    // keep options in sync
    if (options == null || options.isNullOrEmpty()) {
      // Fallback list that holds only the current value.
      options = arrayOf(value)
    }

    settingHost.reemitSettings()
  }

  override fun getResource(value: SettingsDefinitions.VideoFileFormat): Resource {
    return when (value) {
      // The two sequence formats take their labels from this module's own string resources; the
      // others use the shared ones.
      SettingsDefinitions.VideoFileFormat.TIFF_SEQ -> LocalizedResource(com.selbenex.dji4system.R.string.video_format_tiff_seq)
      SettingsDefinitions.VideoFileFormat.MOV -> LocalizedResource(R.string.video_format_mov)
      SettingsDefinitions.VideoFileFormat.MP4 -> LocalizedResource(R.string.video_format_mp4)
      SettingsDefinitions.VideoFileFormat.SEQ -> LocalizedResource(com.selbenex.dji4system.R.string.video_format_seq)
      SettingsDefinitions.VideoFileFormat.UNKNOWN -> LocalizedResource(R.string.common_unknown)
    }
  }
}
