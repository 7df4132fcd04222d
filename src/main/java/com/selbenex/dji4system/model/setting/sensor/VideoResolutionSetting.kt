/*
 * Exposes a camera's video resolution and frame rate as a selectable setting. The constructor
 * loads the supported combinations, sorts them with ResolutionAndFrameRateComparator, and then
 * reads the current value. apply writes a choice to the camera, and update records every confirmed
 * value and asks the settings host to re-emit.
 */
package com.selbenex.dji4system.model.setting.sensor

import com.selbenex.dji4system.common.ResolutionAndFrameRateComparator
import com.selbenex.dji4system.model.sensor.camera.type.VideoResolutionCamera
import com.selbenex.dji4system.model.setting.AbstractSelectSetting
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import dji.common.camera.ResolutionAndFrameRate
import dji.common.camera.SettingsDefinitions

class VideoResolutionSetting(
    private val camera: VideoResolutionCamera,
    private val settingHost: SettingHost
) : AbstractSelectSetting<ResolutionAndFrameRate>("video_resolution", LocalizedResource(R.string.common_resolution)) {

    init {
        camera.supportedVideoResolutions.execute { value ->
            val options = value.sortedWith(ResolutionAndFrameRateComparator()).toTypedArray()

            this.options = options

            // The current value is read only inside the options callback, so options are already
            // set by the time update first runs.
            camera.videoResolution.execute { value ->
                update(value)
            }
        }
    }

    override fun apply(value: ResolutionAndFrameRate) {
        camera.setVideoResolution(value).execute { update(value) }
    }

    private fun update(value: ResolutionAndFrameRate) {
        // A value equal to current stops here without re-emitting, so repeated reads, or a
        // confirmed write of the same value, cause no refresh.
        if (current == value) {
            return
        }

        current = value

        // With no options yet, the current value becomes the only option, so the selector still
        // has something to show.
        if (options.isNullOrEmpty()) {
            options = arrayOf(value)
        }

        settingHost.reemitSettings()
    }

    override fun getResource(value: ResolutionAndFrameRate): Resource {
        if (value.frameRate == SettingsDefinitions.VideoFrameRate.UNKNOWN) {
            return LocalizedResource(R.string.common_unknown)
        }

        if (value.resolution == SettingsDefinitions.VideoResolution.UNKNOWN) {
            return LocalizedResource(R.string.common_unknown)
        }

        return ResolutionAndFrameRateResource(value)
    }
}
