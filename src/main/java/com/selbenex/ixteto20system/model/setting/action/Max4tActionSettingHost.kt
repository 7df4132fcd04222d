/*
 * Builds the setting lists for a Max4t camera by taking each list from BaseActionSettingHost and
 * appending camera-specific entries. Each added entry is either a shared helper from the pilotkit
 * camera types or a BaseSelectSetting. A BaseSelectSetting ties together an id, a name string, a
 * value-to-resource mapper, a list of choices, the camera's current value and a camera setter. The
 * three lists are lazy, so each is assembled once on first access and that same list is returned
 * afterwards.
 */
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
 * isXeVariant only changes which thermal palettes are offered. The same camera is handed to the
 * base class, so base and Max4t entries work on one device.
 */
class Max4tActionSettingHost(
    private val camera: Max4tCamera,
    private val isXeVariant: Boolean,
) : BaseActionSettingHost(camera) {

    /**
     * Built on first access rather than in the constructor, so passing this as host refers to an
     * object whose construction has finished.
     */
    override val commonSettings: List<Setting> by lazy {
        // The base entries come first and the Max4t entries follow in the order written. The
        // palette filter always drops UNKNOWN and matches on the enum entry's name text, so
        // renaming an entry can move it between variants. The enhance choices are four: the bean
        // with false and 1, then true with 1, 2 and 3.
        super.commonSettings +
                ledShooting(camera) +
                nightScene(camera) +
                rangefinder(camera) +
                BaseSelectSetting(
                    host = this,
                    id = "thermal_palette",
                    nameId = R.string.thermal_palette,
                    getResource = ThermalColorEnum::toResource,
                    // XE variants only offer the "GD_" palettes, other variants only the rest
                    getSupportedValues = ThermalColorEnum.entries.filter { palette ->
                        palette != ThermalColorEnum.UNKNOWN
                                && (isXeVariant == palette.name.startsWith("GD_"))
                    },
                    getValue = camera.thermalPalette,
                    setValue = camera::setThermalPalette,
                ) +
                BaseSelectSetting(
                    host = this,
                    id = "thermal_gain",
                    nameId = R.string.thermal_gain,
                    getResource = ThermalGain::resource,
                    getSupportedValues = listOf(ThermalGain.High, ThermalGain.Low),
                    getValue = camera.thermalGain,
                    setValue = camera::setThermalGain,
                ) +
                BaseSelectSetting(
                    host = this,
                    id = "thermal_denoise",
                    nameId = R.string.thermal_denoise,
                    getResource = Boolean::toResource,
                    getSupportedValues = listOf(true, false),
                    getValue = camera.thermalDenoiseEnabled,
                    setValue = camera::setThermalDenoiseEnabled,
                ) +
                BaseSelectSetting(
                    host = this,
                    id = "thermal_enhance",
                    nameId = R.string.thermal_enhance,
                    getResource = ThermalEnhanceBean::toResource,
                    getSupportedValues = listOf(
                        ThermalEnhanceBean(false, 1),
                        ThermalEnhanceBean(true, 1),
                        ThermalEnhanceBean(true, 2),
                        ThermalEnhanceBean(true, 3),
                    ),
                    getValue = camera.thermalEnhance,
                    setValue = camera::setThermalEnhance,
                )
    }

    /**
     * Image format choices come from camera.supportedPhotoFormats rather than a fixed list, and
     * that expression is evaluated once, when this list is first built.
     */
    override val photoSettings: List<Setting> by lazy {
        // Base photo entries come first, followed by image format, capture source and resolution.
        super.photoSettings +
                BaseSelectSetting(
                    host = this,
                    id = "image_format",
                    nameId = R.string.image_format,
                    getResource = PhotoFormatEnum::toResource,
                    getSupportedValues = camera.supportedPhotoFormats,
                    getValue = camera.photoFormat,
                    setValue = camera::setPhotoFormat,
                ) +
                photoCaptureSource(camera) +
                photoResolution(camera)
    }

    /**
     * Like the other lists, this is built only once, on first access.
     */
    override val videoSettings: List<Setting> by lazy {
        // Capture source is added before video standard, and the video standard choices are
        // limited to exactly H264 and H265.
        super.videoSettings +
                videoCaptureSource(camera) +
                BaseSelectSetting(
                    host = this,
                    id = "video_standard",
                    nameId = R.string.video_standard,
                    getResource = VideoStandard::resource,
                    getSupportedValues = listOf(VideoStandard.H264, VideoStandard.H265),
                    getValue = camera.videoStandard,
                    setValue = camera::setVideoStandard,
                )
    }
}
