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

class Max4nActionSettingHost(private val camera: Max4nCamera) : BaseActionSettingHost(camera = camera) {

    /**
     * Built lazily on first read from the base class's mode subscription or destroy. Extends the
     * camera settings resolved from GlobalDefault.
     */
    override val commonSettings by lazy {
        super.commonSettings +
                ledShooting(camera) +
                nightScene(camera) +
                rangefinder(camera) +
                BaseSelectSetting(
                    settingHost = this,
                    identifier = "thermal_palette",
                    title = R.string.thermal_palette,
                    descriptionConverter = { it.toResource() },
                    listProvider = ThermalColorEnum.entries.filter { it != ThermalColorEnum.UNKNOWN && !it.name.startsWith("GD_") },
                    valueProvider = camera.thermalPalette,
                    valueSetter = { camera.setThermalPalette(it) }
                ) +
                BaseSelectSetting(
                    settingHost = this,
                    identifier = "thermal_gain",
                    title = R.string.thermal_gain,
                    descriptionConverter = { it.resource },
                    listProvider = listOf(ThermalGain.High, ThermalGain.Low),
                    valueProvider = camera.thermalGain,
                    valueSetter = { camera.setThermalGain(it) }
                ) +
                BaseSelectSetting(
                    settingHost = this,
                    identifier = "thermal_denoise",
                    title = R.string.thermal_denoise,
                    descriptionConverter = { it.toResource() },
                    listProvider = listOf(true, false),
                    valueProvider = camera.thermalDenoiseEnabled,
                    valueSetter = { camera.setThermalDenoiseEnabled(it) }
                ) +
                BaseSelectSetting(
                    settingHost = this,
                    identifier = "thermal_enhance",
                    title = R.string.thermal_enhance,
                    descriptionConverter = { it.toResource() },
                    listProvider = listOf(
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
                    valueProvider = camera.thermalEnhance,
                    valueSetter = { camera.setThermalEnhance(it) }
                )
    }

    /**
     * Appended to the common settings only while the camera is in ShootPhoto mode.
     */
    override val photoSettings by lazy {
        super.photoSettings +
                photoCaptureSource(camera) +
                photoResolution(camera)
    }

    /**
     * Appended to the common settings only in RecordVideo mode. The codec choice is limited to
     * H264 and H265.
     */
    override val videoSettings by lazy {
        super.videoSettings +
                videoCaptureSource(camera) +
                BaseSelectSetting(
                    settingHost = this,
                    identifier = "video_standard",
                    title = R.string.video_standard,
                    descriptionConverter = { it.resource },
                    listProvider = listOf(
                        VideoStandard.H264,
                        VideoStandard.H265
                    ),
                    valueProvider = camera.videoStandard,
                    valueSetter = { camera.setVideoStandard(it) }
                )
    }
}
