/*
 * Publishes the setting list a camera exposes, chosen by its current mode, through a relay that
 * settings screens can observe. A subscription made at construction watches the camera mode and,
 * once it settles, pushes the shared common settings plus the photo or video group. Each group is
 * built lazily on first use. Calling destroy tears down all groups and ends the subscription.
 */
package com.selbenex.ixteto15system.model.setting.action

import com.selbenex.ixteto15system.common.Ixteto15Component
import com.selbenex.ixteto15system.common.extension.toResource
import com.selbenex.ixteto15system.model.sensor.camera.type.Ixteto15Camera
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.action.commonCameraSettings
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.storage.GlobalDefault
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

open class BaseActionSettingHost(camera: Ixteto15Camera) : Ixteto15Component, Destroyable, SettingHost {

    /**
     * Keeps only the latest list and stays empty until the first settled mode arrives.
     */
    override val settings: BehaviorRelay<List<Setting>> = BehaviorRelay.create<List<Setting>>()

    protected open val commonSettings: List<Setting> by lazy {
        // Resolve from the drone scope when available, otherwise from the root scope
        val component: DroneComponent = this
        val globalDefault = component.scopeHolder.scope.get()?.get<GlobalDefault>()
            ?: component.getKoin().rootScope.get<GlobalDefault>()
        commonCameraSettings(globalDefault)
    }

    /**
     * Each setting is bound to the camera's supported values, its current value and its setter.
     */
    protected open val photoSettings: List<Setting> by lazy {
        listOf(
            BaseSelectSetting(
                this, "aspect_ratio", R.string.aspect_ratio,
                { toResource() },
                camera.supportedPhotoAspectRatios, camera.photoAspectRatio,
                camera::setPhotoAspectRatio
            ),

            BaseSelectSetting(
                this, "photo_format", R.string.image_format,
                { toResource() },
                camera.supportedPhotoFormats, camera.photoFormat,
                camera::setPhotoFormat
            )
        )
    }

    protected open val videoSettings: List<Setting> by lazy {
        listOf(
            BaseSelectSetting(
                this, "video_resolution", R.string.common_resolution,
                { toResource() },
                camera.supportedVideoResolutions, camera.videoResolution,
                camera::setVideoResolution
            ),

            BaseSelectSetting(
                this, "video_format", R.string.video_format,
                { toResource() },
                camera.supportedVideoFormats, camera.videoFormat,
                camera::setVideoFormat
            )
        )
    }

    /**
     * Debounce passes a mode only after it has held for 500 ms. It emits on RxJava's computation
     * scheduler, so the lists below are built off the constructing thread.
     */
    private val rxDisposable: Disposable = camera.cameraMode
        .debounce(500L, TimeUnit.MILLISECONDS)
        .distinctUntilChanged()
        .subscribe {
            when (it) {
                // For example, ShootPhoto yields the common settings followed by the aspect ratio
                // and photo format settings.
                CameraMode.ShootPhoto -> settings.accept(commonSettings + photoSettings)
                CameraMode.RecordVideo -> settings.accept(commonSettings + videoSettings)
                else -> settings.accept(commonSettings)
            }
        }

    /**
     * Reading each lazy list here builds it if it was never built, so every group is destroyed.
     */
    final override fun destroy() {
        commonSettings.forEach { it.destroy() }
        photoSettings.forEach { it.destroy() }
        videoSettings.forEach { it.destroy() }

        rxDisposable.dispose()
    }

    final override fun reemitSettings() {
        // Pushes the same list again so observers refresh; it does nothing before the first list
        // is published.
        settings.value?.apply(settings::accept)
    }

}
