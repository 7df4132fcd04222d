/*
 * Adapts a camera and a remote controller into a host control that supplies settings hosts,
 * hardware media buttons, an action fragment, a sensor state and media access. Remote
 * hardware-button events are split by button type and passed to a media button binding, along with
 * the camera and the control's sensorState. destroy releases that binding before the parent
 * control. The action fragment and media manager come from Koin, from the scope held in
 * scopeHolder first and otherwise the root scope.
 */
package com.selbenex.ixteto20system.model.sensor.control

import com.ixteto.drone.sdk.vmodelx.interfaces.IBaseDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.RemoteControllerKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.bean.HardwareButtonInfoBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.enums.RCButtonTypeEnum
import com.selbenex.ixteto20system.common.Ixteto20Component
import com.selbenex.ixteto20system.common.extension.observe
import com.selbenex.ixteto20system.manager.type.Ixteto20MediaManager
import com.selbenex.ixteto20system.model.sensor.Ixteto20StorageState
import com.selbenex.ixteto20system.model.sensor.camera.type.Ixteto20Camera
import com.selbenex.ixteto20system.model.setting.action.BaseActionSettingHost
import com.selbenex.ixteto20system.model.setting.sensor.BaseSensorSettingTabHost
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.sensor.camera.StorageState
import com.selbenex.pilotkit.model.sensor.control.AbstractControl
import com.selbenex.pilotkit.model.sensor.control.BaseMediaButtonBinding
import com.selbenex.pilotkit.model.sensor.control.type.HostControl
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.tab.SettingTabHost
import com.selbenex.pilotkit.model.ui.SensorState
import com.selbenex.pilotkit.ui.sensor.action.AbstractActionFragment
import io.reactivex.rxjava3.core.Observable
import org.koin.core.KoinApplication
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

open class BaseControl(
    private val camera: Ixteto20Camera,
    remote: IBaseDevice,
    actionSettingHost: SettingHost = BaseActionSettingHost(camera),
    settingTabHost: SettingTabHost = BaseSensorSettingTabHost(camera)
) : AbstractControl(camera, actionSettingHost, settingTabHost), Ixteto20Component, HostControl {

    override val hasMedia = true
    override val fullName: String = camera.name
    /**
     * Exposes the instance passed to the constructor, or the default built from the same camera.
     */
    override val settingTabHost: SettingTabHost = settingTabHost

    /**
     * Remote hardware-button stream that the button binding below filters; protected, so
     * subclasses can read it too.
     */
    protected val hardwareInfo: Observable<HardwareButtonInfoBean> =
        remote.observe(RemoteControllerKey.KeyRCHardwareInfo)

    /**
     * Properties initialise in declaration order, so hardwareInfo must stay declared above this
     * block or it would still be null here.
     */
    private val buttonBinding: BaseMediaButtonBinding =
        hardwareInfo.run {
            // Events of any other button type reach neither stream.
            val record = filter { it.buttonType == RCButtonTypeEnum.RECORD }
            val photo = filter { it.buttonType == RCButtonTypeEnum.PHOTO }
            BaseMediaButtonBinding(camera, sensorState, record, photo)
        }

    override fun destroy() {
        // The button binding is torn down first, then the parent control.
        buttonBinding.destroy()
        super.destroy()
    }

    // Looks up the fragment in the current scope first, then in the root scope; lookup failures are logged
    override val actionFragment: AbstractActionFragment? get() {
        // Read once per access; null when no scope is currently held.
        val scope: Scope? = scopeHolder.scope.get()
        if (scope != null) {
            // A failed lookup or a null result in the current scope both fall through to the root
            // scope.
            val fragment = try {
                scope.get<AbstractActionFragment?>(AbstractActionFragment::class, null, null)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for ${AbstractActionFragment::class.getFullName()}")
                null
            }
            if (fragment != null) {
                return fragment
            }
        }
        // A root-scope failure also yields null, so this getter does not throw from either lookup.
        return try {
            getKoin().rootScope.get<AbstractActionFragment?>(AbstractActionFragment::class, null, null)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for ${AbstractActionFragment::class.getFullName()}")
            null
        }
    }

    override fun getSensorState(
        cameraMode: CameraMode, isShootingPhoto: Boolean,
        isRecordingVideo: Int, storage: StorageState
    ): SensorState =
        when {
            // Checks run in priority order: shooting with full storage still reports
            // Photo.Shooting.
            isShootingPhoto ->
                SensorState.Photo.Shooting
            // Only -1 means not recording, so a value of 0 counts as recording and yields
            // Recording(0).
            isRecordingVideo > -1 ->
                SensorState.Video.Recording(isRecordingVideo)
            // Storage checks apply only to Ixteto20StorageState; any other StorageState falls
            // through to the camera-mode checks.
            storage is Ixteto20StorageState && storage.isFull ->
                SensorState.Storage.Full
            storage is Ixteto20StorageState && !storage.isInserted ->
                SensorState.Storage.None
            // Reached only when nothing is being captured and storage is not flagged full or
            // missing.
            cameraMode == CameraMode.RecordVideo ->
                SensorState.Video.Idle
            cameraMode == CameraMode.ShootPhoto ->
                SensorState.Photo.Idle
            else -> SensorState.Disabled
        }

    override fun openMedia(): Observable<Optional<Ixteto20MediaManager>> {
        // Unlike actionFragment, there is no try/catch here. A null scope or a null scoped result
        // falls back to the root scope, but an exception from either lookup reaches the caller.
        val scope: Scope? = scopeHolder.scope.get()
        val mediaManager = scope?.get<Ixteto20MediaManager?>(Ixteto20MediaManager::class, null, null)
            ?: getKoin().rootScope.get<Ixteto20MediaManager?>(Ixteto20MediaManager::class, null, null)
        // Emits the possibly empty Optional once and then completes.
        return Observable.just(Optional(mediaManager))
    }

}
