/*
 * Presents the camera's photo aspect ratio as a selectable setting. Construction loads the
 * supported ratios as options and then reads the current ratio. Both camera reads and user
 * selections end in update, which stores the value and asks settingHost to re-emit settings. The
 * camera stays the source of truth, since apply changes current only after the camera call
 * completes.
 */
package com.selbenex.dji4system.model.setting.sensor

import com.selbenex.dji4system.model.sensor.camera.type.AspectRatioCamera
import com.selbenex.dji4system.model.setting.AbstractSelectSetting
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import dji.common.camera.SettingsDefinitions.PhotoAspectRatio

/**
 * Stores camera [PhotoAspectRatio] as setting.
 */
internal class AspectRatioSetting(
    private val camera: AspectRatioCamera,
    private val settingHost: SettingHost
): AbstractSelectSetting<PhotoAspectRatio>(SETTING_ID, LocalizedResource(R.string.aspect_ratio)) {
    init {
        camera.supportedAspectRatios.execute { values ->
            options = values

            // This read is nested inside the supported-ratios callback so options are already set
            // when update runs; otherwise update's single-option fallback could take effect before
            // the real list arrives.
            camera.aspectRatio.execute {
                update(it)
            }
        }
    }

    override fun apply(value: PhotoAspectRatio) {
        // current is updated only inside the completion callback, so it always holds a value the
        // camera has accepted.
        camera.setAspectRatio(value).execute {
            update(value)
        }
    }

    /**
     * Updates setting with supplied value.
     */
    internal fun update(value: PhotoAspectRatio) {
        // Skipping an unchanged value avoids a needless reemitSettings.
        if (current == value) {
            return
        }

        current = value

        // options is copied to a local so the null and empty checks apply to the value being read.
        // If the camera reported no ratios and the current one is RATIO_4_3, options becomes
        // [RATIO_4_3] so the value can still be shown.
        val options = options
        if (options == null || options.isEmpty()) {
            this.options = arrayOf(value)
        }

        settingHost.reemitSettings()
    }

    override fun getResource(value: PhotoAspectRatio): Resource {
        return when (value) {
            PhotoAspectRatio.RATIO_18_9 -> LocalizedResource(com.selbenex.dji4system.R.string.aspect_ratio_18x9)
            PhotoAspectRatio.RATIO_16_9 -> LocalizedResource(R.string.aspect_ratio_16x9)
            PhotoAspectRatio.RATIO_5_4 -> LocalizedResource(R.string.aspect_ratio_5x4)
            PhotoAspectRatio.RATIO_4_3 -> LocalizedResource(R.string.aspect_ratio_4x3)
            PhotoAspectRatio.RATIO_3_2 -> LocalizedResource(R.string.aspect_ratio_3x2)
            PhotoAspectRatio.RATIO_1_1 -> LocalizedResource(com.selbenex.dji4system.R.string.aspect_ratio_1x1)
            PhotoAspectRatio.UNKNOWN -> LocalizedResource(R.string.common_unknown)
        }
    }

    companion object {
        private const val SETTING_ID = "aspect_ratio"
    }
}
