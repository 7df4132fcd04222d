/*
 * Adds the Max4n camera's own options to the base action settings host. Its common list gains LED
 * shooting, night scene, rangefinder and four thermal choices. Photo mode adds capture source and
 * resolution, and video mode adds capture source and encoding standard. Each select setting reads
 * its value from a camera property and writes back through the matching camera setter.
 */
package com.selbenex.ixteto20system.model.setting.action

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.ThermalEnhanceBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.ThermalColorEnum
import com.selbenex.ixteto20system.common.extension.toResource
import com.selbenex.ixteto20system.model.sensor.camera.Max4nCamera
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.toResource
import com.selbenex.pilotkit.model.sensor.camera.ThermalGain
import com.selbenex.pilotkit.model.sensor.camera.VideoStandard
import com.selbenex.pilotkit.model.sensor.camera.type.ledShooting
import com.selbenex.pilotkit.model.sensor.camera.type.nightScene
import com.selbenex.pilotkit.model.sensor.camera.type.photoCaptureSource
import com.selbenex.pilotkit.model.sensor.camera.type.photoResolution
import com.selbenex.pilotkit.model.sensor.camera.type.rangefinder
import com.selbenex.pilotkit.model.sensor.camera.type.videoCaptureSource
import com.selbenex.pilotkit.model.setting.BaseSelectSetting

/**
 * Passes the same camera to the base, whose mode subscription then picks which of the lists below
 * is shown.
 */
internal class Max4nActionSettingHost(private val camera: Max4nCamera) : BaseActionSettingHost(camera = camera) {

    /**
     * Built once on first use, so every emitted list reuses the same setting objects, which
     * destroy later disposes of. The palette offers every color except UNKNOWN and those whose
     * names begin with GD_. Gain offers High and Low, denoise offers on and off, and enhance
     * offers off or on at levels 1 to 3.
     */
    override val commonSettings by lazy {
        // Starts from the base defaults resolved through GlobalDefault, keeping them first in the
        // list.
        super.commonSettings +
                ledShooting(camera) +
                nightScene(camera) +
                rangefinder(camera) +
                BaseSelectSetting(
                    host = this,
                    id = "thermal_palette",
                    nameId = R.string.thermal_palette,
                    getResource = { toResource() },
                    getSupportedValues = ThermalColorEnum.entries.filter { it != ThermalColorEnum.UNKNOWN && !it.name.startsWith("GD_") },
                    getValue = camera.thermalPalette,
                    setValue = { camera.setThermalPalette(it) }
                ) +
                BaseSelectSetting(
                    host = this,
                    id = "thermal_gain",
                    nameId = R.string.thermal_gain,
                    getResource = { resource },
                    getSupportedValues = listOf(ThermalGain.High, ThermalGain.Low),
                    getValue = camera.thermalGain,
                    { camera.setThermalGain(it) }
                ) +
                BaseSelectSetting(
                    host = this,
                    id = "thermal_denoise",
                    nameId = R.string.thermal_denoise,
                    getResource = { toResource() },
                    getSupportedValues = listOf(true, false),
                    getValue = camera.thermalDenoiseEnabled,
                    setValue = { camera.setThermalDenoiseEnabled(it) }
                ) +
                BaseSelectSetting(
                    host = this,
                    id = "thermal_enhance",
                    nameId = R.string.thermal_enhance,
                    getResource = { toResource() },
                    getSupportedValues = listOf(
                        ThermalEnhanceBean(
                            enable = false,
                            level = 1
                        ),
                        ThermalEnhanceBean(
                            enable = true,
                            level = 1
                        ),
                        ThermalEnhanceBean(
                            enable = true,
                            level = 2
                        ),
                        ThermalEnhanceBean(
                            enable = true,
                            level = 3
                        )
                    ),
                    getValue = camera.thermalEnhance,
                    setValue = { camera.setThermalEnhance(it) }
                )
    }

    /**
     * Shown only in ShootPhoto mode, after the common settings; the base photo list is empty, so
     * these two make up the whole photo part.
     */
    override val photoSettings by lazy {
        super.photoSettings +
                photoCaptureSource(camera) +
                photoResolution(camera)
    }

    /**
     * Shown only in RecordVideo mode; besides capture source it lets the user choose H264 or H265
     * encoding through camera.setVideoStandard.
     */
    override val videoSettings by lazy {
        super.videoSettings +
                videoCaptureSource(camera) +
                BaseSelectSetting(
                    host = this,
                    id = "video_standard",
                    nameId = R.string.video_standard,
                    getResource = { resource },
                    getSupportedValues = listOf(
                        VideoStandard.H264,
                        VideoStandard.H265
                    ),
                    getValue = camera.videoStandard,
                    { camera.setVideoStandard(it) }
                )
    }
}
