/*
 * Extends the rangefinder pillbar view model with H30 camera state, exposed as LiveData, and two
 * toggle actions. The control stream is built once, at construction, from a camera manager and
 * narrowed to H30 controls. Every LiveData and action switches to the streams of the latest
 * control. Each toggle reads one snapshot of the control and its current value, writes the next
 * value, and keeps its subscription in a composite that is disposed in onCleared.
 */
package com.selbenex.dji5system.ui.sensor.h30

import androidx.lifecycle.LiveData

import com.selbenex.dji5system.manager.type.Dji5CameraManager
import com.selbenex.dji5system.model.sensor.control.H30Control
import com.selbenex.dji5system.ui.sensor.rangefinder.RangefinderPillbarViewModel
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.NightSceneMode

import dji.sdk.keyvalue.value.camera.CameraDenoiseLevel

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.ofType
import io.reactivex.rxjava3.kotlin.plusAssign

import org.koin.core.KoinApplication
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

class H30PillbarViewModel(index: Int) : RangefinderPillbarViewModel(index) {

    override val control: Observable<H30Control> = run {
        // Look up the camera manager in the drone scope first, then fall back to the root scope
        val scope: Scope? = scopeHolder.scope.get()
        // The fallback runs when the scope is null or the lookup throws; each exception is logged
        // and turned into null.
        val manager: Dji5CameraManager? = scope?.let {
            try {
                it.get<Dji5CameraManager>(Dji5CameraManager::class, null, null)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for ${Dji5CameraManager::class.getFullName()}")
                null
            }
        } ?: try {
            getKoin().rootScope.get<Dji5CameraManager>(Dji5CameraManager::class, null, null)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for ${Dji5CameraManager::class.getFullName()}")
            null
        }
        // ofType drops any control that is not an H30Control, so the streams below see only H30
        // controls.
        manager?.getControl(index).orNever().ofType<H30Control>()
    }

    val denoiseLevel: LiveData<CameraDenoiseLevel> = control
        .switchMap { it.denoiseLevel }
        .toDistinctLiveData()

    /**
     * Emits only after both modes have a value; true only for Zoom display with night scene
     * Enabled, e.g. Zoom with night scene off gives false.
     */
    val isNightZoom: LiveData<Boolean> = Observable.combineLatest(
        control.switchMap { it.displayMode },
        control.switchMap { it.nightSceneMode },
        BiFunction { display: DisplayMode, night: NightSceneMode ->
            display == DisplayMode.Zoom && night == NightSceneMode.Enabled
        }
    )
        .toDistinctLiveData()

    val isSpotlightEnabled: LiveData<Boolean> = control
        .switchMap { it.isIrSpotlightEnabled }
        .toDistinctLiveData()

    /**
     * Holds the toggle subscriptions; one still waiting for a value is cancelled with the rest in
     * onCleared.
     */
    private val rxDisposable = CompositeDisposable()

    override fun onCleared() {
        rxDisposable.dispose()
        super.onCleared()
    }

    fun toggleDenoise() {
        // take(1) makes one write per call from the first control/level pair. The level cycles
        // STANDARD, ENHANCE, EXTRA; any other level, EXTRA included, goes back to STANDARD.
        rxDisposable += Observables.combineLatest(
            control,
            control.switchMap { it.denoiseLevel }
        )
            .take(1)
            .flatMapCompletable { (control, level) ->
                control.setDenoiseLevel(
                    when (level) {
                        CameraDenoiseLevel.STANDARD -> CameraDenoiseLevel.ENHANCE
                        CameraDenoiseLevel.ENHANCE -> CameraDenoiseLevel.EXTRA
                        else -> CameraDenoiseLevel.STANDARD
                    }
                )
            }
            .execute()
    }

    fun toggleSpotlight() {
        // Reads the current spotlight state once and writes its inverse, so two quick calls can
        // both read the same state.
        rxDisposable += Observables.combineLatest(
            control,
            control.switchMap { it.isIrSpotlightEnabled }
        )
            .take(1)
            .flatMapCompletable { (control, isEnabled) ->
                control.setIrSpotlightEnabled(!isEnabled)
            }
            .execute()
    }
}
