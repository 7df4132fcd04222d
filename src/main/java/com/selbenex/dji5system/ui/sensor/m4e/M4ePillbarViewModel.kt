/*
 * Exposes an M4E camera's denoise level, night-zoom state and tracking flag as LiveData, and
 * forwards tracking, step-zoom and denoise commands to it. Every stream and command starts from
 * the control observable, which resolves the camera manager through Koin once at construction and
 * narrows its per-index control to M4eControl. The read-side properties switchMap into the current
 * control, so a newly emitted control replaces the old source. Commands take the first available
 * control and run one Completable through execute. Their subscriptions are kept in a
 * CompositeDisposable that onCleared disposes.
 */
package com.selbenex.dji5system.ui.sensor.m4e

import androidx.lifecycle.LiveData
import com.selbenex.dji5system.manager.type.Dji5CameraManager
import com.selbenex.dji5system.model.sensor.control.M4eControl
import com.selbenex.dji5system.ui.sensor.rangefinder.RangefinderPillbarViewModel
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.NightSceneMode
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import dji.sdk.keyvalue.value.camera.CameraDenoiseLevel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.plusAssign
import org.koin.core.KoinApplication
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

/**
 * Pillbar view model for the M4E camera: denoise, night zoom, auto-tracking and step zoom.
 */
class M4ePillbarViewModel(index: Int) : RangefinderPillbarViewModel(index) {

    /**
     * Built once during construction, and lookup exceptions in either scope are logged and turned
     * into null rather than rethrown.
     */
    override val control: Observable<M4eControl> = run {
        val component: DroneComponent = this
        val scope: Scope? = component.scopeHolder.scope.get()
        // Look the camera manager up in the drone scope first, then fall back to the root scope
        val manager: Dji5CameraManager? = scope?.let {
            try {
                // A failing lookup in the drone scope yields null, which sends the elvis branch to
                // the root scope; a null scope goes straight to that branch too.
                it.get<Dji5CameraManager?>(Dji5CameraManager::class, null, null)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for ${Dji5CameraManager::class.getFullName()}")
                null
            }
        } ?: try {
            component.getKoin().rootScope.get<Dji5CameraManager?>(Dji5CameraManager::class, null, null)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for ${Dji5CameraManager::class.getFullName()}")
            null
        }
        // ofType drops any control for this index that is not an M4eControl, so the streams below
        // only see M4E controls.
        manager?.getControl(index).orNever().ofType(M4eControl::class.java)
    }

    /** Latest denoise level of the camera. */
    val denoiseLevel: LiveData<CameraDenoiseLevel> =
        control.switchMap { it.denoiseLevel }.toDistinctLiveData()

    // True while the zoom view is shown with night scene mode enabled
    val isNightZoom: LiveData<Boolean> =
        Observable
            .combineLatest(
                control.switchMap { it.displayMode },
                control.switchMap { it.nightSceneMode },
            ) { display, night -> display == DisplayMode.Zoom && night == NightSceneMode.Enabled }
            .toDistinctLiveData()

    /** Whether auto-tracking is enabled. */
    val isTrackingEnabled: LiveData<Boolean> =
        control.switchMap { it.isTrackingEnabled }.toDistinctLiveData()

    // RxJava
    private val rxDisposable = CompositeDisposable()

    override fun onCleared() {
        // Disposing here cancels any command still pending from the methods below before the base
        // class clears.
        rxDisposable.dispose()
        super.onCleared()
    }

    fun setAutoTracking(enabled: Boolean) {
        // take(1) sends the command to a single control, and each call adds one short-lived
        // subscription to rxDisposable.
        rxDisposable += control.take(1)
            .flatMapCompletable { it.enableTracking(enabled) }.execute()
    }

    fun stepZoom(command: ZoomCommand) {
        rxDisposable += control.take(1)
            .flatMapCompletable { it.stepZoom(command, false) }
            .execute()
    }

    /**
     * Toggles the denoise level: [CameraDenoiseLevel.EXTRA] when the current level is
     * [CameraDenoiseLevel.ENHANCE], otherwise [CameraDenoiseLevel.ENHANCE]. Reads the
     * latest level once (take(1)) before writing.
     */
    fun toggleDenoise() {
        // combineLatest waits until both a control and its denoise level have emitted, so a toggle
        // issued before the first level arrives stays pending until then or until onCleared.
        rxDisposable +=
            Observables.combineLatest(control, control.switchMap { it.denoiseLevel })
                .take(1)
                .flatMapCompletable { (ctrl, level) ->
                    val next = when (level) {
                        CameraDenoiseLevel.ENHANCE -> CameraDenoiseLevel.EXTRA
                        else -> CameraDenoiseLevel.ENHANCE
                    }
                    ctrl.setDenoiseLevel(next)
                }
                .execute()
    }

}
