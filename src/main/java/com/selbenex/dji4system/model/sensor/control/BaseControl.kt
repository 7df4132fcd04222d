/*
 * Adapts a DpsCamera to the AbstractControl contract. It splits the camera's settings between two
 * wrapped setting hosts, passes media open and close calls straight to the camera, and resolves
 * the action fragment through Koin with the camera as its parameter. It also reduces the shooting,
 * recording, storage and mode inputs to a single SensorState.
 */
package com.selbenex.dji4system.model.sensor.control

import androidx.core.os.bundleOf
import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.model.sensor.DpsStorageState
import com.selbenex.dji4system.model.sensor.camera.type.DpsCamera
import com.selbenex.dji4system.model.setting.sensor.FormatStorageSetting
import com.selbenex.dji4system.model.setting.sensor.GimbalLockSetting
import com.selbenex.dji4system.model.setting.sensor.GimbalPanSetting
import com.selbenex.dji4system.model.setting.sensor.StorageLocationSetting
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.model.media.MediaManager
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.sensor.camera.StorageState
import com.selbenex.pilotkit.model.sensor.control.AbstractControl
import com.selbenex.pilotkit.model.setting.host.WrappedSettingHost
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.ui.SensorState
import com.selbenex.pilotkit.ui.sensor.action.AbstractActionFragment
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import org.koin.core.KoinApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

/**
 * The two host predicates are exact opposites, so no setting matches both or neither. Format
 * storage, gimbal lock, gimbal pan and storage location settings match the second host; every
 * other setting matches the first.
 */
open class BaseControl(
    private val camera: DpsCamera,
) : AbstractControl(
    camera,
    WrappedSettingHost(camera) {
        isSensorSetting(it).not()
    },
    WrappedSettingHost(camera, ::isSensorSetting),
), DpsComponent {

    private companion object {
        /**
         * Matching is by runtime type only, and any setting that is not an instance of these four
         * types returns false.
         */
        fun isSensorSetting(setting: Setting) = when (setting) {
            is FormatStorageSetting, is GimbalLockSetting,
            is GimbalPanSetting, is StorageLocationSetting -> true
            else -> false
        }
    }

    override val hasMedia = true

    override val actionFragment: AbstractActionFragment?
        get() {
            val component: DroneComponent = this
            // The lambda hands this control's camera to the fragment definition as its Koin
            // parameter.
            val parameters: () -> DefinitionParameters = { parametersOf(camera) }
            val scope: Scope? = component.scopeHolder.scope.get()
            // Look up in the drone scope first, then fall back to the root scope
            val fragment = scope?.let {
                try {
                    it.get<AbstractActionFragment?>(AbstractActionFragment::class, null, parameters)
                } catch (e: Exception) {
                    KoinApplication.logger.error(
                        "Can't get instance for " + AbstractActionFragment::class.getFullName()
                    )
                    null
                }
            } ?: try {
                component.getKoin().rootScope.get<AbstractActionFragment?>(AbstractActionFragment::class, null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error(
                    "Can't get instance for " + AbstractActionFragment::class.getFullName()
                )
                null
            }
            // The index argument is written on every access, and it replaces any arguments bundle
            // the fetched fragment already had.
            fragment?.arguments = bundleOf("index" to index)
            return fragment
        }

    override fun closeMedia(): Completable = camera.closeMedia()

    override fun openMedia(): Observable<out Optional<MediaManager>> = camera.openMedia()

    // Checks run in order and the first match wins, so an active shot or recording hides any
    // storage problem. A storage value that is not a DpsStorageState skips checks 3 to 5. Example:
    // not shooting, isRecordingVideo = -1, and an SdCard state that is neither full nor inserted
    // gives Storage.None even in RecordVideo mode. With the same card inserted, the result is
    // Video.Idle.
    override fun getSensorState(
        cameraMode: CameraMode,
        isShootingPhoto: Boolean,
        isRecordingVideo: Int,
        storage: StorageState,
    ): SensorState = when {

        // 1. Photo
        isShootingPhoto -> SensorState.Photo.Shooting
        // 2. Video
        isRecordingVideo > -1 -> SensorState.Video.Recording(isRecordingVideo)
        // 3. Is Storage Full
        (storage as? DpsStorageState)?.isFull == true -> SensorState.Storage.Full
        // 4. Is SDCard Inserted
        (storage as? DpsStorageState.SdCard)?.isInserted == false -> SensorState.Storage.None
        // 5. Storage Check
        storage is DpsStorageState.Unknown -> SensorState.Storage.None
        // 6. Video mode
        cameraMode == CameraMode.RecordVideo -> SensorState.Video.Idle
        // 7. Photo mode
        cameraMode == CameraMode.ShootPhoto -> SensorState.Photo.Idle
        // 8. else -> Disabled
        else -> SensorState.Disabled
    }
}
