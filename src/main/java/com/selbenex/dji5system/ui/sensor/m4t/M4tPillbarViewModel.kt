/*
 * Exposes an M4T camera's control state as distinct LiveData for a pill bar and sends one-shot
 * commands to that camera. The control stream is resolved once from a camera manager held in Koin
 * and narrowed to M4tControl. Each LiveData switches to the matching stream of the latest control.
 * Each command reads the current control, and the current value when toggling, runs the returned
 * completable, and is tracked in a CompositeDisposable that is released on clearing.
 */
package com.selbenex.dji5system.ui.sensor.m4t

import androidx.lifecycle.LiveData
import com.selbenex.dji5system.manager.type.Dji5CameraManager
import com.selbenex.dji5system.model.sensor.control.M4tControl
import com.selbenex.dji5system.ui.sensor.thermal.ThermalPillbarViewModel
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
import org.koin.core.scope.Scope

internal class M4tPillbarViewModel(index: Int) : ThermalPillbarViewModel(index) {

    override val control: Observable<M4tControl> = run {
        // Look the camera manager up in the drone scope first, then fall back to the root scope
        val scope: Scope? = scopeHolder.scope.get()
        val manager = scope?.getOrNull<Dji5CameraManager>()
            ?: getKoin().rootScope.getOrNull<Dji5CameraManager>()
        // When neither scope has a manager, the stream falls back to orNever. Controls of any
        // other type are dropped by ofType.
        manager?.getControl(index).orNever()
            .ofType(M4tControl::class.java)
    }

    val denoiseLevel = control.switchMap { it.denoiseLevel }
        .toDistinctLiveData()

    /**
     * Mode is enabled only while the target holds no value.
     */
    val isModeEnabled = control.switchMap { it.target }
        .map { it.hasValue().not() }
        .toDistinctLiveData()

    /**
     * combineLatest emits only after both streams have a value. The result is true only for Zoom
     * display with night scene Enabled.
     */
    val isNightZoom = Observable.combineLatest(
        control.switchMap { it.displayMode },
        control.switchMap { it.nightSceneMode }
    ) { display, night ->
        display == DisplayMode.Zoom && night == NightSceneMode.Enabled
    }.toDistinctLiveData()

    val isSpotlightEnabled = control.switchMap { it.isIrSpotlightEnabled }
        .toDistinctLiveData()

    val isTrackingEnabled = control.switchMap { it.isTrackingEnabled }
        .toDistinctLiveData()

    private val rxDisposable = CompositeDisposable()

    override fun onCleared() {
        // Disposing first stops pending commands before the parent clears.
        rxDisposable.dispose()
        super.onCleared()
    }

    fun setAutoTracking(enabled: Boolean) {
        // take(1) sends a single command to the current control, then completes.
        rxDisposable += control.take(1)
            .flatMapCompletable { it.enableTracking(enabled) }
            .execute()
    }

    fun stepZoom(command: ZoomCommand) {
        rxDisposable += control.take(1)
            .flatMapCompletable { it.stepZoom(command, false) }
            .execute()
    }

    fun toggleDenoise() {
        // Pairs the control with its current denoise level so the toggle reads one snapshot.
        rxDisposable += Observables.combineLatest(
            control,
            control.switchMap { it.denoiseLevel }
        ).take(1)
            .flatMapCompletable { (control, level) ->
                val next = when (level) {
                    // ENHANCE goes to EXTRA, and any other level, EXTRA included, goes to ENHANCE,
                    // so repeated calls alternate between the two.
                    CameraDenoiseLevel.ENHANCE -> CameraDenoiseLevel.EXTRA
                    else -> CameraDenoiseLevel.ENHANCE
                }
                control.setDenoiseLevel(next)
            }.execute()
    }

    fun toggleSpotlight() {
        rxDisposable += Observables.combineLatest(
            control,
            control.switchMap { it.isIrSpotlightEnabled }
        ).take(1)
            .flatMapCompletable { (control, enabled) ->
                control.setIrSpotlightEnabled(enabled.not())
            }.execute()
    }
}
