/*
 * Joins a visual and a thermal SDK camera into one camera model. The base class and the zoom,
 * photo format, video format and resolution delegates work on the optical camera, while isotherm,
 * MSX, thermal, thermal scene and thermal zoom calls go to delegates on the thermal camera.
 * Connecting posts a persistent warning when the optical camera's index is not 0. Each settings
 * list is rebuilt on every read and replaces the inherited list.
 */
package com.selbenex.dji4system.model.sensor.camera

import com.selbenex.dji4system.R
import com.selbenex.dji4system.model.sensor.camera.delegate.DigitalZoomCameraDelegate
import com.selbenex.dji4system.model.sensor.camera.delegate.IsothermCameraDelegate
import com.selbenex.dji4system.model.sensor.camera.delegate.MsxCameraDelegate
import com.selbenex.dji4system.model.sensor.camera.delegate.PhotoFormatCameraDelegate
import com.selbenex.dji4system.model.sensor.camera.delegate.ThermalCameraDelegate
import com.selbenex.dji4system.model.sensor.camera.delegate.ThermalSceneCameraDelegate
import com.selbenex.dji4system.model.sensor.camera.delegate.ThermalZoomCameraDelegate
import com.selbenex.dji4system.model.sensor.camera.delegate.VideoFormatCameraDelegate
import com.selbenex.dji4system.model.sensor.camera.delegate.VideoResolutionCameraDelegate
import com.selbenex.dji4system.model.sensor.camera.type.DigitalZoomCamera
import com.selbenex.dji4system.model.sensor.camera.type.MsxCamera
import com.selbenex.dji4system.model.sensor.camera.type.PhotoFormatCamera
import com.selbenex.dji4system.model.sensor.camera.type.ThermalCamera
import com.selbenex.dji4system.model.sensor.camera.type.ThermalSceneCamera
import com.selbenex.dji4system.model.sensor.camera.type.ThermalZoomCamera
import com.selbenex.dji4system.model.sensor.camera.type.VideoFormatCamera
import com.selbenex.dji4system.model.sensor.camera.type.VideoResolutionCamera
import com.selbenex.dji4system.model.setting.sensor.CenterPointColorSetting
import com.selbenex.dji4system.model.setting.sensor.CenterPointSetting
import com.selbenex.dji4system.model.setting.sensor.FormatStorageSetting
import com.selbenex.dji4system.model.setting.sensor.GimbalLockSetting
import com.selbenex.dji4system.model.setting.sensor.GimbalPanSetting
import com.selbenex.dji4system.model.setting.sensor.PhotoFormatSetting
import com.selbenex.dji4system.model.setting.sensor.StorageLocationSetting
import com.selbenex.dji4system.model.setting.sensor.ThermalPaletteSetting
import com.selbenex.dji4system.model.setting.sensor.ThermalSceneSetting
import com.selbenex.dji4system.model.setting.sensor.VideoFormatSetting
import com.selbenex.dji4system.model.setting.sensor.VideoResolutionSetting
import com.selbenex.pilotkit.common.left
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.IsothermConfig
import com.selbenex.pilotkit.model.sensor.camera.ThermalGain
import com.selbenex.pilotkit.model.sensor.camera.type.IsothermCamera
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.service.alert.AlertService

import dji.sdk.camera.Camera

import io.reactivex.rxjava3.disposables.CompositeDisposable

import org.koin.core.scope.Scope

/**
 * Each interface is met by Kotlin class delegation, so its calls go straight to a delegate created
 * once per instance; the ranges and isotherm configs are handed unchanged to the isotherm and MSX
 * delegates.
 */
class Xt2Camera(
    private val opticalCamera: Camera,
    private val thermalCamera: Camera,
) : AbstractCamera(opticalCamera),
    DigitalZoomCamera by DigitalZoomCameraDelegate(opticalCamera),
    IsothermCamera by IsothermCameraDelegate(thermalCamera, -25..100, -40..550,
        IsothermConfig.Extended(65, 149, 550),
        IsothermConfig.Extended(27, 32, 38),
    ),
    MsxCamera by MsxCameraDelegate(thermalCamera, -8..8, *arrayOf(DisplayMode.Visual, DisplayMode.Mix,
        DisplayMode.Thermal, DisplayMode.PictureInPicture, DisplayMode.SideBySide)),
    PhotoFormatCamera by PhotoFormatCameraDelegate(opticalCamera),
    ThermalCamera by ThermalCameraDelegate(left(thermalCamera)),
    ThermalSceneCamera by ThermalSceneCameraDelegate(left(thermalCamera)),
    ThermalZoomCamera by ThermalZoomCameraDelegate(left(thermalCamera)),
    VideoFormatCamera by VideoFormatCameraDelegate(opticalCamera),
    VideoResolutionCamera by VideoResolutionCameraDelegate(opticalCamera)
{
    /**
     * Evaluated once at construction: index 0 gives true, while any other index, such as 1, gives
     * false and makes connect raise the alert.
     */
    val isInGoodStation: Boolean =
        opticalCamera.index == 0

    /**
     * Disposed in disconnect; a disposed CompositeDisposable disposes anything added later right
     * away, so it cannot be reused after a reconnect.
     */
    private val rxDisposable = CompositeDisposable()

    /**
     * The base connection runs first, then the alert is posted; it is posted again on every
     * connect while the index check fails.
     */
    override fun connect() {
        super.connect()

        if (!isInGoodStation) {
            // Prefer the drone scope's alert service, fall back to the root scope
            val scope = scopeHolder.scope.get() as Scope?
            val alertService = scope?.get<AlertService>() ?: getKoin().rootScope.get<AlertService>()
            alertService.postAlert(
                R.string.xt2_alert,
                type = Alert.Type.Persistent,
                severity = Alert.Severity.Warning,
            )
        }
    }

    override fun disconnect() {
        super.disconnect()

        // Runs after the base disconnect, so the container is still live during the base teardown.
        rxDisposable.dispose()
    }

    /**
     * A new list of setting objects is built on each read, and the gimbal lock setting is kept
     * rather than filtered out.
     */
    override fun getCommonSettings(): List<Setting> = listOf(
            CenterPointSetting(this),
            CenterPointColorSetting(this),
            ThermalPaletteSetting(this, this),
            ThermalSceneSetting(this, this),
            BaseSelectSetting(
                this, "thermal_gain", com.selbenex.pilotkit.R.string.thermal_gain, { resource },
                ThermalGain.entries, thermalGain, this::setThermalGain,
            ),
            FormatStorageSetting(this, this),
            StorageLocationSetting(this, this),
            GimbalPanSetting(index),
            GimbalLockSetting(),
        )

    /**
     * Only the format setting is offered for photos; the base photo list is not included.
     */
    override fun getPhotoSettings(): List<Setting> = listOf(
            PhotoFormatSetting(this, this),
        )

    /**
     * Format and resolution act through the delegates on the optical camera.
     */
    override fun getVideoSettings(): List<Setting> = listOf(
            VideoFormatSetting(this, this),
            VideoResolutionSetting(this, this),
        )
}
