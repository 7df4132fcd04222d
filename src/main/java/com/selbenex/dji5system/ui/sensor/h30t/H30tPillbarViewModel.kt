/*
 * Resolves the H30tControl for the given camera index through a Koin-registered camera manager,
 * then exposes its denoise level, a night-zoom flag and the IR spotlight state as distinct
 * LiveData. The two toggle methods read the current value once and write the next one through the
 * same control. Their subscriptions are kept in a composite disposable that onCleared disposes.
 */
package com.selbenex.dji5system.ui.sensor.h30t

import androidx.lifecycle.LiveData

import com.selbenex.dji5system.manager.type.Dji5CameraManager
import com.selbenex.dji5system.model.sensor.control.H30tControl
import com.selbenex.dji5system.ui.sensor.thermal.ThermalPillbarViewModel
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.NightSceneMode

import dji.sdk.keyvalue.value.camera.CameraDenoiseLevel

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.plusAssign

import org.koin.core.KoinApplication
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

class H30tPillbarViewModel(index: Int) : ThermalPillbarViewModel(index) {

    override val control: Observable<H30tControl> = run {
        val component = this as DroneComponent
        val managerClass = Dji5CameraManager::class

        // Any lookup exception is logged and turned into null, so a failed scope lookup still lets
        // the root-scope fallback run.
        fun Scope.getManager(): Dji5CameraManager? = try {
            get<Dji5CameraManager>(managerClass, null, null)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for " + managerClass.getFullName())
            null
        }

        // Look up the camera manager in the drone scope first, falling back to the root scope
        val scope: Scope? = component.scopeHolder.scope.get()
        val manager = scope?.getManager() ?: component.getKoin().rootScope.getManager()
        // Controls of any other type are filtered out, so nothing downstream emits unless the
        // manager supplies an H30tControl.
        manager?.getControl(index).orNever().ofType(H30tControl::class.java)
    }
    val denoiseLevel: LiveData<CameraDenoiseLevel> = control.switchMap { it.denoiseLevel }.toDistinctLiveData()
    /**
     * True only for the pair Zoom and Enabled; for example, Zoom with night scene disabled gives
     * false. Nothing is emitted until both streams have emitted once.
     */
    val isNightZoom: LiveData<Boolean> = Observable.combineLatest(
            control.switchMap { it.displayMode },
            control.switchMap { it.nightSceneMode },
            BiFunction { display: DisplayMode, night: NightSceneMode ->
                display == DisplayMode.Zoom && night == NightSceneMode.Enabled
            }
    ).toDistinctLiveData()
    val isSpotlightEnabled: LiveData<Boolean> = control.switchMap { it.isIrSpotlightEnabled }.toDistinctLiveData()

    private val rxDisposable = CompositeDisposable()

    override fun onCleared() {
        // Disposing here cancels any toggle write that is still pending when the view model is
        // cleared.
        rxDisposable.dispose()
        super.onCleared()
    }

    fun toggleDenoise() {
        // take(1) acts on a single snapshot of control and level, so the setter runs once instead
        // of on every later level change.
        rxDisposable += Observables
                .combineLatest(control, control.switchMap { it.denoiseLevel })
                .take(1)
                .flatMapCompletable { (control, denoiseLevel) ->
                    control.setDenoiseLevel(
                            when (denoiseLevel) {
                                // Cycles STANDARD, ENHANCE, EXTRA, then back to STANDARD. Any
                                // other level also resets to STANDARD.
                                CameraDenoiseLevel.STANDARD -> CameraDenoiseLevel.ENHANCE
                                CameraDenoiseLevel.ENHANCE -> CameraDenoiseLevel.EXTRA
                                else -> CameraDenoiseLevel.STANDARD
                            }
                    )
                }.execute()
    }

    fun toggleSpotlight() {
        // Writes the inverse of the spotlight state that is current when the toggle is called.
        rxDisposable += Observables
                .combineLatest(control, control.switchMap { it.isIrSpotlightEnabled })
                .take(1)
                .flatMapCompletable { (control, isEnabled) ->
                    control.setIrSpotlightEnabled(!isEnabled)
                }.execute()
    }
}
