/*
 * Builds the action settings for a DualCamera by appending one thermal palette select setting to
 * the inherited common settings. The choices are every IrColor except UNKNOWN, and a selected
 * choice is applied through the camera's setThermalPalette.
 */
package com.selbenex.ixteto15system.model.setting.action

import com.ixteto.common.camera.XT706.IrColor
import com.selbenex.ixteto15system.common.extension.toResource
import com.selbenex.ixteto15system.model.sensor.camera.DualCamera
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.type.Setting

class DualActionSettingHost(
    private val camera: DualCamera,
) : BaseActionSettingHost(camera) {

    /**
     * Lazy, so the list is built on first access and then reused.
     */
    override val commonSettings: List<Setting> by lazy {
        super.commonSettings + listOf(
            BaseSelectSetting(
                this,
                "thermal_palette",
                R.string.thermal_palette,
                { toResource() },
                IrColor.entries.filter { it != IrColor.UNKNOWN },
                camera.thermalPalette,
                camera::setThermalPalette,
            ),
        )
    }
}
