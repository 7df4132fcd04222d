/*
 * Presents the camera's white balance preset as a selectable setting. Supported presets load first
 * and become the options, then the current preset is read and passed to update. apply sends a
 * choice to the camera and runs update once the write callback fires. update is the only place
 * that stores current and tells the settings host to re-emit.
 */
package com.selbenex.dji4system.model.setting.sensor

import com.selbenex.dji4system.model.sensor.camera.type.WhiteBalanceCamera
import com.selbenex.dji4system.model.setting.AbstractSelectSetting
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import dji.common.camera.SettingsDefinitions.WhiteBalancePreset
import com.selbenex.dji4system.R as dsR

class WhiteBalanceSetting(
    private val camera: WhiteBalanceCamera,
    private val settingHost: SettingHost
) : AbstractSelectSetting<WhiteBalancePreset>("white_balance", LocalizedResource(R.string.white_balance)) {

    init {
        camera.supportedWhiteBalances.execute { whiteBalances ->
            options =
                whiteBalances.filter { whiteBalance ->
                    whiteBalance != WhiteBalancePreset.CUSTOM
                }
                    .toTypedArray()

            camera.whiteBalance.execute { value ->
                update(value)
            }
        }
    }

    override fun apply(value: WhiteBalancePreset) {
        camera.setWhiteBalance(value).execute { update(value) }
    }

    private fun update(value: WhiteBalancePreset) {
        if (current == value) {
            return
        }

        current = value

        // This fallback also covers a camera whose only supported preset is CUSTOM, since
        // filtering leaves an empty array and the reported value then becomes the sole option.
        if (options.isNullOrEmpty()) {
            options = arrayOf(value)
        }

        settingHost.reemitSettings()
    }

    /**
     * Every preset maps to a label, including the filtered-out CUSTOM and UNKNOWN, so any value
     * the camera reports as current always has text.
     */
    override fun getResource(value: WhiteBalancePreset): Resource {
        return when (value) {
            WhiteBalancePreset.AUTO -> LocalizedResource(R.string.common_auto)
            WhiteBalancePreset.CLOUDY -> LocalizedResource(R.string.white_balance_cloudy)
            WhiteBalancePreset.CUSTOM -> LocalizedResource(R.string.common_custom)
            WhiteBalancePreset.INDOOR_FLUORESCENT -> LocalizedResource(R.string.white_balance_fluorescent)
            WhiteBalancePreset.INDOOR_INCANDESCENT -> LocalizedResource(R.string.white_balance_incandescent)
            WhiteBalancePreset.PRESET_NEUTRAL -> LocalizedResource(dsR.string.white_balance_neutral)
            WhiteBalancePreset.SUNNY -> LocalizedResource(R.string.white_balance_sunny)
            WhiteBalancePreset.UNKNOWN -> LocalizedResource(R.string.common_unknown)
            WhiteBalancePreset.WATER_SURFACE -> LocalizedResource(dsR.string.white_balance_water)
        }
    }
}
