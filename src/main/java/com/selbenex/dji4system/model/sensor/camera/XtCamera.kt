/*
 * Models a DJI thermal camera by combining the shared AbstractCamera behaviour with isotherm,
 * photo-format, thermal, thermal-scene and thermal-zoom capabilities, each forwarded to a delegate
 * object built in the constructor. The class overrides only the supported palette list and the
 * three setting lists. Those setting lists are rebuilt on every property read, so each read yields
 * fresh Setting objects bound to this camera. Settings that take this twice get the same instance
 * in both parameter positions.
 */
package com.selbenex.dji4system.model.sensor.camera

import com.selbenex.dji4system.model.sensor.camera.delegate.IsothermCameraDelegate
import com.selbenex.dji4system.model.sensor.camera.delegate.PhotoFormatCameraDelegate
import com.selbenex.dji4system.model.sensor.camera.delegate.ThermalCameraDelegate
import com.selbenex.dji4system.model.sensor.camera.delegate.ThermalSceneCameraDelegate
import com.selbenex.dji4system.model.sensor.camera.delegate.ThermalZoomCameraDelegate
import com.selbenex.dji4system.model.sensor.camera.type.PhotoFormatCamera
import com.selbenex.dji4system.model.sensor.camera.type.ThermalCamera
import com.selbenex.dji4system.model.sensor.camera.type.ThermalSceneCamera
import com.selbenex.dji4system.model.sensor.camera.type.ThermalZoomCamera
import com.selbenex.dji4system.model.setting.sensor.CenterPointColorSetting
import com.selbenex.dji4system.model.setting.sensor.CenterPointSetting
import com.selbenex.dji4system.model.setting.sensor.FormatStorageSetting
import com.selbenex.dji4system.model.setting.sensor.GimbalLockSetting
import com.selbenex.dji4system.model.setting.sensor.GimbalPanSetting
import com.selbenex.dji4system.model.setting.sensor.PhotoFormatSetting
import com.selbenex.dji4system.model.setting.sensor.StorageLocationSetting
import com.selbenex.dji4system.model.setting.sensor.ThermalPaletteSetting
import com.selbenex.dji4system.model.setting.sensor.ThermalSceneSetting
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.left
import com.selbenex.pilotkit.model.sensor.camera.IsothermConfig
import com.selbenex.pilotkit.model.sensor.camera.ThermalGain
import com.selbenex.pilotkit.model.sensor.camera.type.IsothermCamera
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.type.Setting
import dji.common.camera.SettingsDefinitions
import dji.sdk.camera.Camera
import io.reactivex.rxjava3.core.Single

/**
 * Kotlin interface delegation forwards every member of each listed interface to its delegate,
 * created once per XtCamera. A member declared in this class, such as supportedThermalPalettes,
 * takes precedence over the delegate's version. The isotherm and photo-format delegates receive
 * the camera itself, while the three thermal delegates receive left(camera). The isotherm
 * delegate gets two integer ranges and then two extended configs, in that order.
 */
class XtCamera(
    camera: Camera,
) : AbstractCamera(camera),
    IsothermCamera by IsothermCameraDelegate(
        camera,
        -25..100,
        -40..550,
        IsothermConfig.Extended(
            65,
            149,
            550,
        ),
        IsothermConfig.Extended(
            27,
            32,
            38,
        ),
    ),
    PhotoFormatCamera by PhotoFormatCameraDelegate(camera),
    ThermalCamera by ThermalCameraDelegate(left(camera)),
    ThermalSceneCamera by ThermalSceneCameraDelegate(left(camera)),
    ThermalZoomCamera by ThermalZoomCameraDelegate(left(camera)) {

    /**
     * Single.just takes an already computed value, so the capability range is read when this
     * getter runs, not when a subscriber subscribes. Each read builds a new Single.
     */
    override val supportedThermalPalettes: Single<Array<SettingsDefinitions.ThermalPalette>>
        get() {
            // These fourteen palettes are emitted only when thermalPaletteRange() returns null.
            val defaultSupportedThermalPalettes = arrayOf(
                SettingsDefinitions.ThermalPalette.WHITE_HOT,
                SettingsDefinitions.ThermalPalette.BLACK_HOT,
                SettingsDefinitions.ThermalPalette.RED_HOT,
                SettingsDefinitions.ThermalPalette.GREEN_HOT,
                SettingsDefinitions.ThermalPalette.FUSION,
                SettingsDefinitions.ThermalPalette.RAINBOW,
                SettingsDefinitions.ThermalPalette.IRONBOW_1,
                SettingsDefinitions.ThermalPalette.IRONBOW_2,
                SettingsDefinitions.ThermalPalette.ICE_FIRE,
                SettingsDefinitions.ThermalPalette.SEPIA,
                SettingsDefinitions.ThermalPalette.GLOWBOW,
                SettingsDefinitions.ThermalPalette.COLOR_1,
                SettingsDefinitions.ThermalPalette.COLOR_2,
                SettingsDefinitions.ThermalPalette.RAIN,
            )
            // Fall back to the full palette list when the camera reports no range
            return Single.just(
                camera.capabilities.thermalPaletteRange() ?: defaultSupportedThermalPalettes
            )
        }

    /**
     * A new list is built on each read. Within it, the thermal gain entry offers every ThermalGain
     * value, labels each one through its resource and writes a choice back through the
     * setThermalGain reference. The gimbal pan entry is bound to this camera's index.
     */
    override fun getCommonSettings(): List<Setting> = listOf(
            CenterPointSetting(this),
            CenterPointColorSetting(this),
            ThermalPaletteSetting(this, this),
            ThermalSceneSetting(this, this),
            BaseSelectSetting(
                this,
                "thermal_gain",
                R.string.thermal_gain,
                { resource },
                ThermalGain.entries,
                thermalGain,
                ::setThermalGain,
            ),
            FormatStorageSetting(this, this),
            StorageLocationSetting(this, this),
            GimbalPanSetting(index),
            GimbalLockSetting(),
        )

    /**
     * This camera exposes no video-specific settings, so callers always get an empty list.
     */
    override fun getVideoSettings(): List<Setting> = emptyList<Setting>()

    /**
     * Photo format is the only photo-specific setting.
     */
    override fun getPhotoSettings(): List<Setting> = listOf(
            PhotoFormatSetting(this, this),
        )

}
