/*
 * Connects an Ixteto15Camera to the shared control framework. It builds default setting hosts from
 * the camera, hands step zoom to a delegate, and fetches UI fragments from Koin. getSensorState
 * folds shooting, recording, storage and mode into one SensorState in a fixed priority order.
 * After a mode switch, matchZoom writes the delegate's current zoom factor back to the camera, so
 * the new mode keeps the same zoom.
 */
package com.selbenex.ixteto15system.model.sensor.control

import com.selbenex.ixteto15system.common.Ixteto15Component
import com.selbenex.ixteto15system.model.sensor.Ixteto15StorageState
import com.selbenex.ixteto15system.model.sensor.camera.type.Ixteto15Camera
import com.selbenex.ixteto15system.model.sensor.control.delegate.StepZoomControlDelegate
import com.selbenex.ixteto15system.model.setting.action.BaseActionSettingHost
import com.selbenex.ixteto15system.model.setting.sensor.BaseSensorSettingTabHost
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.sensor.camera.StorageState
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.model.sensor.control.AbstractControl
import com.selbenex.pilotkit.model.sensor.control.type.HostControl
import com.selbenex.pilotkit.model.sensor.control.type.StepZoomControl
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.tab.SettingTabHost
import com.selbenex.pilotkit.model.ui.SensorState
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment
import com.selbenex.pilotkit.ui.sensor.action.AbstractActionFragment

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

import kotlin.reflect.KClass

import org.koin.core.KoinApplication
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

open class BaseControl(
    private val camera: Ixteto15Camera,
    actionSettingHost: SettingHost = BaseActionSettingHost(camera),
    override val settingTabHost: SettingTabHost = BaseSensorSettingTabHost(camera)
) : AbstractControl(camera, actionSettingHost, settingTabHost), Ixteto15Component, HostControl, StepZoomControl {
    /**
     * Holds all step zoom state; zoomFactor, stepOut and stepZoom forward to it, and matchZoom
     * reads its factor.
     */
    private val stepZoomDelegate = StepZoomControlDelegate(camera)
    override val fullName: String = camera.name
    /**
     * A getter, so each access runs a new Koin lookup instead of caching one fragment.
     */
    override val actionFragment: AbstractActionFragment get() = resolve(AbstractActionFragment::class, null)
    override val pillbarFragment: AbstractPillbarFragment get() =
        resolve(AbstractPillbarFragment::class) { parametersOf(camera) }

    // Looks the instance up in the current scope first and falls back to the root scope; failures are logged.
    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> resolve(clazz: KClass<T>, parameters: ParametersDefinition?): T {
        // With no current scope, the scoped lookup is skipped and only the root scope is tried.
        val scope: Scope? = scopeHolder.scope.get()
        if (scope != null) {
            var scoped: Any? = null
            try {
                scoped = scope.get(clazz, null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + clazz.getFullName())
            }
            // A failed scoped lookup leaves scoped null, which falls through to the root scope.
            if (scoped != null) {
                return scoped as T
            }
        }
        var instance: Any? = null
        try {
            instance = getKoin().rootScope.get(clazz, null, parameters)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for " + clazz.getFullName())
        }
        return instance as T
    }

    /**
     * Branches run top to bottom: shooting beats recording, both beat storage problems, and full
     * storage is reported before unready storage. For example, shooting with full storage gives
     * Photo.Shooting.
     */
    override fun getSensorState(
        cameraMode: CameraMode,
        isShootingPhoto: Boolean,
        isRecordingVideo: Int,
        storage: StorageState
    ): SensorState = when {
        isShootingPhoto -> SensorState.Photo.Shooting
        // Any value from 0 upward counts as recording and is passed on, so 0 gives Recording(0);
        // only negative values mean not recording.
        isRecordingVideo > -1 -> SensorState.Video.Recording(isRecordingVideo)
        // Storage checks only apply to Ixteto15StorageState; any other StorageState falls through
        // to the mode checks.
        storage is Ixteto15StorageState && storage.isFull -> SensorState.Storage.Full
        storage is Ixteto15StorageState && !storage.isReady -> SensorState.Storage.None
        cameraMode == CameraMode.RecordVideo -> SensorState.Video.Idle
        cameraMode == CameraMode.ShootPhoto -> SensorState.Photo.Idle
        else -> SensorState.Disabled
    }

    /**
     * andThen starts matchZoom only after the switch completes; if the switch fails, matchZoom
     * never runs.
     */
    override fun switchMode(): Completable = super.switchMode().andThen(matchZoom())

    /**
     * take(1) uses only the current factor, so the Completable can finish. The factor is scaled by
     * 100 and truncated, so 2.349 becomes 234.
     */
    protected fun matchZoom(): Completable = zoomFactor.take(1)
        .flatMapCompletable { camera.setZoomScale((it * 100).toInt()) }

    override val zoomFactor: Observable<Float>
        get() = stepZoomDelegate.zoomFactor
    override fun stepOut(): Completable = stepZoomDelegate.stepOut()
    override fun stepZoom(command: ZoomCommand, cycle: Boolean, finer: Boolean): Completable =
        stepZoomDelegate.stepZoom(command, cycle, finer)
}
