/*
 * Adapts a Dji5Camera to the control interfaces. It forwards exposure reads and writes to the
 * camera, resolves the action fragment and media manager through Koin, and maps capture and
 * storage status to a SensorState. Each Koin lookup tries the holder's current scope before the
 * root scope and passes the camera as the injection parameter. The default action settings host
 * comes from a private extension that combines common camera settings with LED shooting settings.
 */
package com.selbenex.dji5system.model.sensor.control

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.manager.type.Dji5MediaManager
import com.selbenex.pilotkit.model.media.MediaManager
import com.selbenex.dji5system.model.sensor.Dji5StorageState
import com.selbenex.dji5system.model.sensor.camera.type.Dji5Camera
import com.selbenex.dji5system.model.setting.sensor.BaseSensorSettingTabHost
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation
import com.selbenex.pilotkit.model.sensor.camera.ExposureMode
import com.selbenex.pilotkit.model.sensor.camera.Iso
import com.selbenex.pilotkit.model.sensor.camera.ShutterSpeed
import com.selbenex.pilotkit.model.sensor.camera.StorageState
import com.selbenex.pilotkit.model.sensor.control.AbstractControl
import com.selbenex.pilotkit.model.sensor.control.type.HostControl
import com.selbenex.pilotkit.model.sensor.control.type.ManualControl
import com.selbenex.pilotkit.model.setting.host.CompositeActionSettingHost
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.tab.SettingTabHost
import com.selbenex.pilotkit.model.storage.megabytesToBytes
import com.selbenex.pilotkit.model.ui.SensorState
import com.selbenex.pilotkit.ui.sensor.action.AbstractActionFragment
import com.selbenex.pilotkit.storage.GlobalDefault
import com.selbenex.pilotkit.model.setting.action.commonCameraSettings
import com.selbenex.pilotkit.model.sensor.camera.type.ledShooting

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

import org.koin.core.KoinApplication
import org.koin.core.parameter.parametersOf
import org.koin.ext.getFullName

/**
 * Both setting hosts default to objects built from the same camera and are handed on to
 * AbstractControl. The camera itself stays private, for delegation only.
 */
open class BaseControl(
        private val camera: Dji5Camera,
        actionSettingsHost: SettingHost = camera.settings(),
        override val settingTabHost: SettingTabHost = BaseSensorSettingTabHost(camera)
) : AbstractControl(camera, actionSettingsHost, settingTabHost), ManualControl, Dji5Component, HostControl {
    override val fullName: String = camera.name
    override val hasMedia = true

    // Looks up the fragment in the current scope first, then in the root scope; failures are logged and yield null.
    override val actionFragment: AbstractActionFragment?
        get() {
            // Koin takes parameters as a function that it invokes during resolution, so the camera
            // is wrapped in a lambda rather than passed directly.
            val parameters = { parametersOf(camera) }
            // When the holder has no current scope, the scoped attempt is skipped and resolution
            // goes straight to the root scope.
            val scope = scopeHolder.scope.get()
            if (scope != null) {
                val fragment: AbstractActionFragment? = try {
                    scope.get<AbstractActionFragment>(AbstractActionFragment::class, null, parameters)
                } catch (e: Exception) {
                    KoinApplication.logger.error("Can't get instance for " + AbstractActionFragment::class.getFullName())
                    null
                }
                // A null result from the scoped attempt comes from a caught failure. It falls
                // through to the root scope instead of being returned.
                if (fragment != null) {
                    return fragment
                }
            }
            return try {
                getKoin().rootScope.get<AbstractActionFragment>(AbstractActionFragment::class, null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + AbstractActionFragment::class.getFullName())
                null
            }
        }

    /**
     * The first matching branch wins. For example, shooting a photo while isRecordingVideo is 5
     * yields Photo.Shooting. Any isRecordingVideo of 0 or more counts as recording and is carried
     * into Recording.
     */
    override fun getSensorState(
            cameraMode: CameraMode,
            isShootingPhoto: Boolean,
            isRecordingVideo: Int,
            storage: StorageState
    ) = when {
        isShootingPhoto -> SensorState.Photo.Shooting
        isRecordingVideo > -1 -> SensorState.Video.Recording(isRecordingVideo)
        // Only Dji5StorageState can report a missing card. Other StorageState types go straight to
        // the size check.
        storage is Dji5StorageState && !storage.isInserted -> SensorState.Storage.None
        // Less than 10 MB remaining reports Full even when the camera is idle. For example, 5 MB
        // left in RecordVideo mode gives Full, not Video.Idle.
        storage.remainingSize < 10L.megabytesToBytes() -> SensorState.Storage.Full
        cameraMode == CameraMode.RecordVideo -> SensorState.Video.Idle
        cameraMode == CameraMode.ShootPhoto -> SensorState.Photo.Idle
        else -> SensorState.Disabled
    }

    override fun closeMedia(): Completable {
        val parameters = { parametersOf(camera) }
        // The root scope is used only when the holder has no current scope. Exceptions from
        // resolution are not caught here, unlike in actionFragment.
        val manager: Dji5MediaManager =
                scopeHolder.scope.get()?.get<Dji5MediaManager>(Dji5MediaManager::class, null, parameters)
                        ?: getKoin().rootScope.get(Dji5MediaManager::class, null, parameters)

        return manager.closeManager()
    }

    override fun openMedia(): Observable<Optional<MediaManager>> {
        val parameters = { parametersOf(camera) }
        val manager: Dji5MediaManager =
                scopeHolder.scope.get()?.get<Dji5MediaManager>(Dji5MediaManager::class, null, parameters)
                        ?: getKoin().rootScope.get(Dji5MediaManager::class, null, parameters)

        // The manager is emitted once, wrapped in Optional, after openManager completes. An error
        // from openManager ends the Observable before anything is emitted.
        return manager.openManager().andThen(Observable.just(Optional<MediaManager>(manager)))
    }

    /**
     * These are getters, so every access reads the camera's current value rather than a copy taken
     * at construction.
     */
    override val aperture get() = camera.aperture
    override val exposureCompensation get() = camera.exposureCompensation
    override val exposureMode get() = camera.exposureMode
    override val iso get() = camera.iso
    override val shutterSpeed get() = camera.shutterSpeed
    override val supportedApertures get() = camera.supportedApertures
    override val supportedExposureCompensations get() = camera.supportedExposureCompensations
    override val supportedIsos get() = camera.supportedIsos
    override val supportedShutterSpeeds get() = camera.supportedShutterSpeeds
    override fun setAperture(aperture: Float) = camera.setAperture(aperture)
    override fun setExposureCompensation(value: ExposureCompensation) = camera.setExposureCompensation(value)
    override fun setExposureMode(mode: ExposureMode) = camera.setExposureMode(mode)
    override fun setIso(iso: Iso) = camera.setIso(iso)
    override fun setShutterSpeed(speed: ShutterSpeed) = camera.setShutterSpeed(speed)
}

/**
 * The first lambda joins the common camera settings, built with GlobalDefault from the component's
 * Koin application, to the LED shooting entries for this camera. The other two lambdas supply
 * empty lists.
 */
private fun Dji5Camera.settings() = CompositeActionSettingHost(
        this,
        { commonCameraSettings(Dji5Component.koinApplication.koin.get<GlobalDefault>()) + ledShooting(this@settings) },
        { listOf() },
        { listOf() }
)
