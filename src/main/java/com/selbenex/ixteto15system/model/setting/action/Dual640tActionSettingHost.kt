/*
 * Builds the action settings for a Dual640tCamera by appending five select settings (thermal
 * palette, gain, denoise, enhancement and image mode) to the inherited common settings. Each
 * select setting gets this host, a key, a label resource, a lambda that maps an option to its
 * display resource, a fixed list of choices, the camera's current value and a reference to the
 * camera setter that applies a choice.
 */
package com.selbenex.ixteto15system.model.setting.action

import com.ixteto.common.camera.XT706.ImageMode
import com.ixteto.common.camera.XT706.IrColor
import com.ixteto.common.camera.XT706.IrImageModeParam
import com.ixteto.common.camera.media.IrEnhanceParam
import com.selbenex.ixteto15system.common.extension.set
import com.selbenex.ixteto15system.common.extension.toResource
import com.selbenex.ixteto15system.model.sensor.camera.Dual640tCamera
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.toResource
import com.selbenex.pilotkit.model.sensor.camera.ThermalGain
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.type.Setting

class Dual640tActionSettingHost(
    private val camera: Dual640tCamera,
) : BaseActionSettingHost(camera) {

    /**
     * Built lazily: the camera's current-value expressions are read once, when the list is first
     * accessed, and the same list is returned after that.
     */
    override val commonSettings: List<Setting> by lazy {
        // The base settings come first, then the thermal ones in this order. Palette choices leave
        // out IrColor.UNKNOWN. Enhancement offers one preset with the flag off and three with it
        // on at 10, 100 and 255. Image mode offers two AUTO presets with zero values and four
        // MANUAL presets, from 150/20 up to 255/255. The image-mode label uses this module's R by
        // full name, because the imported R belongs to pilotkit.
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
            BaseSelectSetting(
                this,
                "thermal_gain",
                R.string.thermal_gain,
                { resource },
                ThermalGain.entries,
                camera.thermalGain,
                camera::setThermalGain,
            ),
            BaseSelectSetting(
                this,
                "thermal_denoise",
                R.string.thermal_denoise,
                { toResource() },
                listOf(true, false),
                camera.thermalDenoiseEnabled,
                camera::setThermalDenoiseEnabled,
            ),
            BaseSelectSetting(
                this,
                "thermal_enhance",
                R.string.thermal_enhance,
                { toResource() },
                listOf(
                    IrEnhanceParam().set(false, 0),
                    IrEnhanceParam().set(true, 10),
                    IrEnhanceParam().set(true, 100),
                    IrEnhanceParam().set(true, 255),
                ),
                camera.thermalEnhance,
                camera::setThermalEnhance,
            ),
            BaseSelectSetting(
                this,
                "thermal_mode",
                com.selbenex.ixteto15system.R.string.thermal_image_mode,
                { toResource() },
                listOf(
                    IrImageModeParam().set(0, 0, ImageMode.AUTO1),
                    IrImageModeParam().set(0, 0, ImageMode.AUTO2),
                    IrImageModeParam().set(150, 20, ImageMode.MANUAL),
                    IrImageModeParam().set(175, 40, ImageMode.MANUAL),
                    IrImageModeParam().set(255, 100, ImageMode.MANUAL),
                    IrImageModeParam().set(255, 255, ImageMode.MANUAL),
                ),
                camera.thermalImageMode,
                camera::setThermalImageMode,
            ),
        )
    }
}
