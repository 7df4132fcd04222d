/*
 * Publishes the settings to offer for a camera and swaps them as the camera mode changes. A
 * subscription on the mode waits 500 ms for it to settle and drops repeats. It then pushes the
 * common settings plus the photo or video list into the relay. Subclasses extend the three
 * protected lists, and destroy disposes of every setting in them and ends the subscription.
 */
package com.selbenex.ixteto20system.model.setting.action

import com.selbenex.ixteto20system.common.Ixteto20Component
import com.selbenex.ixteto20system.model.sensor.camera.type.Ixteto20Camera
import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.setting.action.commonCameraSettings
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.storage.GlobalDefault
import com.jakewharton.rxrelay3.BehaviorRelay
import java.util.concurrent.TimeUnit

open class BaseActionSettingHost(
    camera: Ixteto20Camera
) : Ixteto20Component, Destroyable, SettingHost {

    /**
     * Keeps the latest list so a new subscriber gets it at once; it holds no value until the first
     * mode arrives.
     */
    override val settings = BehaviorRelay.create<List<Setting>>()

    protected open val commonSettings: List<Setting> by lazy {
        // Typed as DroneComponent so the scope holder and Koin lookups below resolve through that
        // interface.
        val component: DroneComponent = this
        // Resolve from the component's own scope first, falling back to the root scope
        val globalDefault = component.scopeHolder.scope.get()?.get<GlobalDefault>()
            ?: component.getKoin().rootScope.get<GlobalDefault>()
        commonCameraSettings(globalDefault)
    }
    protected open val photoSettings: List<Setting> = listOf()
    protected open val videoSettings: List<Setting> = listOf()

    private val rxDisposable = camera.cameraMode
        .debounce(500L, TimeUnit.MILLISECONDS)
        .distinctUntilChanged()
        .subscribe { mode ->
            when (mode) {
                // For example, RecordVideo gives the common settings followed by the video ones;
                // any mode other than these two gives the common ones alone.
                CameraMode.RecordVideo -> settings.accept(commonSettings + videoSettings)
                CameraMode.ShootPhoto -> settings.accept(commonSettings + photoSettings)
                else -> settings.accept(commonSettings)
            }
        }

    final override fun destroy() {
        commonSettings.forEach { it.destroy() }
        photoSettings.forEach { it.destroy() }
        videoSettings.forEach { it.destroy() }
        rxDisposable.dispose()
    }

    final override fun reemitSettings() {
        // Sends the current list again, unchanged, to observers; with no list yet it does nothing.
        settings.value?.let { settings.accept(it) }
    }
}
