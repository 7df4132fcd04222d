/*
 * Exposes one camera's thermal controls to the UI as LiveData and sends user actions back to that
 * camera. A single control stream, resolved by index from the camera manager, feeds every
 * displayed value through switchMap, so each value follows whichever control is current.
 * Temperature readings are paired with the global unit system. Each action takes the current
 * control once and runs its completable, and the action subscriptions are kept until the model is
 * cleared.
 */
package com.selbenex.dji4system.ui.sensor.xt

import androidx.lifecycle.ViewModel

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.manager.type.DpsCameraManager
import com.selbenex.dji4system.model.sensor.ThermalZoomLevel
import com.selbenex.dji4system.model.sensor.control.XtControl
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.storage.GlobalDefault

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.ofType
import io.reactivex.rxjava3.kotlin.plusAssign

class XtPillbarViewModel(index: Int) : ViewModel(), DpsComponent {

    // Camera manager from the current scope, falling back to the root scope
    private val control: Observable<XtControl> = (
        scopeHolder.scope.get()?.getOrNull<DpsCameraManager>()
            ?: getKoin().rootScope.getOrNull<DpsCameraManager>()
        )?.getControl(index)
        .orNever()
        .ofType<XtControl>()

    /**
     * Emits a pair of the aggregate and the unit system, and again whenever either changes, but
     * only after both sources have emitted once.
     */
    val areaAggregate = Observables.combineLatest(
        control.switchMap { it.measureAreaAggregate },
        (scopeHolder.scope.get()?.get<GlobalDefault>()
            ?: getKoin().rootScope.get<GlobalDefault>()).temperatureUnitSystem
    ).toDistinctLiveData()

    val isAreaEnabled = control.switchMap { it.isMeasureAreaEnabled }.toDistinctLiveData()

    val isIsothermEnabled = control.switchMap { it.isIsothermEnabled }.toDistinctLiveData()

    val spotTemperature = Observables.combineLatest(
        control.switchMap { it.measureSpotTemperature },
        (scopeHolder.scope.get()?.get<GlobalDefault>()
            ?: getKoin().rootScope.get<GlobalDefault>()).temperatureUnitSystem
    ).toDistinctLiveData()

    val thermalOverlay = control.switchMap { it.thermalOverlay }.toDistinctLiveData()

    val thermalZoomLevel = control.switchMap { it.thermalZoomLevel }.toDistinctLiveData()

    /* Properties & Variables */

    private val rxDisposable = CompositeDisposable()

    /* Function */

    override fun onCleared() = rxDisposable.dispose()

    /* Action */

    fun setFlatFieldCorrection() {
        // take(1) applies the action to the control present now and then completes, instead of
        // repeating it for every later control.
        rxDisposable += control.take(1)
            .flatMapCompletable { it.setFlatFieldCorrection() }
            .execute()
    }

    fun setThermalOverlay(overlay: ThermalOverlay) {
        rxDisposable += control.take(1)
            .flatMapCompletable { it.setThermalOverlay(overlay) }
            .execute()
    }

    fun toggleThermalZoomLevel() {
        // Steps X1 to X2 to X4 to X8; anything else, including a null value before the first
        // emission, goes to X1. For example, a current X4 requests X8.
        var zoom = when (thermalZoomLevel.value) {
            ThermalZoomLevel.X1 -> ThermalZoomLevel.X2
            ThermalZoomLevel.X2 -> ThermalZoomLevel.X4
            ThermalZoomLevel.X4 -> ThermalZoomLevel.X8
            else -> ThermalZoomLevel.X1
        }

        rxDisposable += control.take(1)
            .flatMapCompletable {
                // A failure while requesting X8 is retried once with X1, while failures at other
                // levels propagate unchanged.
                it.setThermalZoomLevel(zoom)
                    .onErrorResumeNext { throwable ->
                        // Cameras without X8 support wrap around to X1
                        if (zoom == ThermalZoomLevel.X8) {
                            // zoom is a var so the retry can replace the failed level.
                            zoom = ThermalZoomLevel.X1
                            it.setThermalZoomLevel(zoom)
                        } else {
                            Completable.error(throwable)
                        }
                    }
            }
            .execute()
    }
}
