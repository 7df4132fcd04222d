/*
 * Exposes an H20N camera's denoise level and night-zoom state as LiveData and lets the UI flip the
 * denoise level. The control stream resolves the camera manager through Koin and narrows the
 * control for this index to H20nControl. Both LiveData values and toggleDenoise switch over that
 * stream. Each toggle's subscription is kept in rxDisposable, which onCleared disposes.
 */
package com.selbenex.dji5system.ui.sensor.h20n

import androidx.lifecycle.LiveData
import com.selbenex.dji5system.manager.type.Dji5CameraManager
import com.selbenex.dji5system.model.sensor.control.H20nControl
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
import io.reactivex.rxjava3.kotlin.ofType
import io.reactivex.rxjava3.kotlin.plusAssign
import org.koin.core.KoinApplication
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

class H20nPillbarViewModel(index: Int) : ThermalPillbarViewModel(index) {
    private val rxDisposable = CompositeDisposable()

    override fun onCleared() {
        // Disposing before the parent cleanup stops any denoise toggle still in flight.
        rxDisposable.dispose()
        super.onCleared()
    }

    // Camera manager is taken from the drone scope, falling back to the root scope
    override val control: Observable<H20nControl> = run {
        val component: DroneComponent = this
        // Koin's get throws when it cannot resolve the type, so the error is logged and turned
        // into null, letting the caller try another scope.
        fun lookup(scope: Scope): Dji5CameraManager? = try {
            scope.get<Dji5CameraManager>()
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for ${Dji5CameraManager::class.getFullName()}")
            null
        }
        val scope: Scope? = component.scopeHolder.scope.get()
        // The drone scope is tried first, and the root scope only when that scope is null or its
        // lookup failed.
        val manager = scope?.let { lookup(it) } ?: lookup(component.getKoin().rootScope)
        manager?.getControl(index).orNever().ofType<H20nControl>()
    }
    val denoiseLevel: LiveData<CameraDenoiseLevel> = control.switchMap { it.denoiseLevel }.toDistinctLiveData()
    /**
     * True only while the latest display mode is Zoom and night scene is Enabled; nothing is
     * emitted until both streams have emitted once.
     */
    val isNightZoom: LiveData<Boolean> = Observable.combineLatest(
        control.switchMap { it.displayMode },
        control.switchMap { it.nightSceneMode },
        BiFunction { display: DisplayMode, night: NightSceneMode ->
            display == DisplayMode.Zoom && night == NightSceneMode.Enabled
        },
    ).toDistinctLiveData()

    fun toggleDenoise() {
        // take(1) reads the current control and level once, so each call issues one set instead of
        // reacting to later level changes.
        rxDisposable += Observables.combineLatest(control, control.switchMap { it.denoiseLevel })
            .take(1)
            .flatMapCompletable { (control, level) ->
                val other = when (level) {
                    // STANDARD becomes ENHANCE, and every other level, ENHANCE included, becomes
                    // STANDARD.
                    CameraDenoiseLevel.STANDARD -> CameraDenoiseLevel.ENHANCE
                    else -> CameraDenoiseLevel.STANDARD
                }
                control.setDenoiseLevel(other)
            }
            .execute()
    }
}
