/*
 * Presents the camera focus mode as a setting limited to single (AUTO) and continuous (AFC)
 * autofocus. The current mode is read from the camera once at construction, and a selection is
 * sent through setFocusMode. In both cases update stores the value and asks settingHost to re-emit
 * settings only when the value differs from current.
 */
package com.selbenex.dji4system.model.setting.sensor

import com.selbenex.dji4system.model.sensor.camera.type.ContinuousFocusCamera
import com.selbenex.dji4system.model.setting.AbstractSelectSetting
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import dji.common.camera.SettingsDefinitions

/**
 * Stores camera [FocusMode][SettingsDefinitions.FocusMode] as setting.
 */
internal class FocusModeSetting(
    private val camera: ContinuousFocusCamera,
    private val settingHost: SettingHost
): AbstractSelectSetting<SettingsDefinitions.FocusMode>(SETTING_ID, LocalizedResource(R.string.focus_mode)) {
    init {
        // The options are fixed here rather than requested from the camera, so MANUAL and UNKNOWN
        // are never offered.
        options = arrayOf(
            SettingsDefinitions.FocusMode.AUTO,
            SettingsDefinitions.FocusMode.AFC
        )

        camera.focusMode.execute {
            update(it)
        }
    }

    override fun apply(value: SettingsDefinitions.FocusMode) {
        camera.setFocusMode(value).execute {
            // current moves only after the camera call completes, keeping it in step with the
            // camera.
            update(value)
        }
    }

    /**
     * Updates setting with supplied value.
     */
    internal fun update(value: SettingsDefinitions.FocusMode) {
        if (current == value) {
            return
        }

        current = value
        settingHost.reemitSettings()
    }

    override fun getResource(value: SettingsDefinitions.FocusMode): Resource {
        return when (value) {
            SettingsDefinitions.FocusMode.AUTO -> LocalizedResource(R.string.focus_mode_single)
            SettingsDefinitions.FocusMode.AFC -> LocalizedResource(R.string.focus_mode_continuous)
            // These values can still arrive from the camera read and are shown with the unknown
            // label.
            SettingsDefinitions.FocusMode.MANUAL, SettingsDefinitions.FocusMode.UNKNOWN -> LocalizedResource(R.string.common_unknown)
        }
    }

    companion object {
        private const val SETTING_ID = "focus_mode"
    }
}
