package com.selbenex.ixteto20system.model.setting.action

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.ThermalEnhanceBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.PhotoFormatEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.ThermalColorEnum
import com.selbenex.ixteto20system.common.extension.toResource
import com.selbenex.ixteto20system.model.sensor.camera.Max4tCamera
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
import com.selbenex.pilotkit.model.setting.type.Setting

/**
 * Adds Max4t-specific entries to the common, photo and video settings of BaseActionSettingHost.
 * Every added setting reads from and writes to the same camera.
 */
class Max4tActionSettingHost(
    private val camera: Max4tCamera,
    private val isXeVariant: Boolean,
) : BaseActionSettingHost(camera) {

    /**
     * Built once, on first access, and reused after that. Because isXeVariant is a constructor
     * value, a host keeps one fixed palette list for its whole life.
     */
    override val commonSettings: List<Setting> by lazy {
        // List order follows the + chain: the inherited common settings come first, then LED
        // shooting, night scene, rangefinder and the four thermal settings. The thermal enhance
        // choices are one disabled entry plus enabled entries at 1, 2 and 3.
        super.commonSettings +
                ledShooting(this, camera) +
                nightScene(this, camera) +
                rangefinder(this, camera) +
                BaseSelectSetting(
                    host = this,
                    key = "thermal_palette",
                    title = R.string.thermal_palette,
                    valueToResource = ThermalColorEnum::toResource,
                    // XE variants only offer the "GD_" palettes, other variants only the rest
                    values = ThermalColorEnum.entries.filter { palette ->
                        palette != ThermalColorEnum.UNKNOWN
                                && (isXeVariant == palette.name.startsWith("GD_"))
                    },
                    currentValue = camera.thermalPalette,
                    onValueChanged = camera::setThermalPalette,
                ) +
                BaseSelectSetting(
                    host = this,
                    key = "thermal_gain",
                    title = R.string.thermal_gain,
                    valueToResource = ThermalGain::resource,
                    values = listOf(ThermalGain.High, ThermalGain.Low),
                    currentValue = camera.thermalGain,
                    onValueChanged = camera::setThermalGain,
                ) +
                BaseSelectSetting(
                    host = this,
                    key = "thermal_denoise",
                    title = R.string.thermal_denoise,
                    valueToResource = Boolean::toResource,
                    values = listOf(true, false),
                    currentValue = camera.thermalDenoiseEnabled,
                    onValueChanged = camera::setThermalDenoiseEnabled,
                ) +
                BaseSelectSetting(
                    host = this,
                    key = "thermal_enhance",
                    title = R.string.thermal_enhance,
                    valueToResource = ThermalEnhanceBean::toResource,
                    values = listOf(
                        ThermalEnhanceBean(false, 1),
                        ThermalEnhanceBean(true, 1),
                        ThermalEnhanceBean(true, 2),
                        ThermalEnhanceBean(true, 3),
                    ),
                    currentValue = camera.thermalEnhance,
                    onValueChanged = camera::setThermalEnhance,
                )
    }

    override val photoSettings: List<Setting> by lazy {
        // camera.supportedPhotoFormats is read only once, when this lazy list is first built.
        // Later changes on the camera are not picked up by this setting. If that list is empty,
        // the image format setting offers no choices.
        super.photoSettings +
                BaseSelectSetting(
                    host = this,
                    key = "image_format",
                    title = R.string.image_format,
                    valueToResource = PhotoFormatEnum::toResource,
                    values = camera.supportedPhotoFormats,
                    currentValue = camera.photoFormat,
                    onValueChanged = camera::setPhotoFormat,
                ) +
                photoCaptureSource(this, camera) +
                photoResolution(this, camera)
    }

    /**
     * Built once, on first access. Only H264 and H265 are offered, whatever the camera reports.
     */
    override val videoSettings: List<Setting> by lazy {
        super.videoSettings +
                videoCaptureSource(this, camera) +
                BaseSelectSetting(
                    host = this,
                    key = "video_standard",
                    title = R.string.video_standard,
                    valueToResource = VideoStandard::resource,
                    values = listOf(VideoStandard.H264, VideoStandard.H265),
                    currentValue = camera.videoStandard,
                    onValueChanged = camera::setVideoStandard,
                )
    }
}
