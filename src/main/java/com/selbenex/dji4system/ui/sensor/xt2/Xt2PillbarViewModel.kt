/*
 * Exposes one thermal camera's state as LiveData and sends user commands to it. A single control
 * stream is resolved from the camera manager, trying the drone scope first and the root scope
 * second, and is narrowed to Xt2Control. Each state field switchMaps onto that control and becomes
 * deduplicated LiveData, and the temperature readings are paired with the stored unit system. Each
 * setter takes the current control once and runs one Completable, and its subscription is kept in
 * a CompositeDisposable that is disposed with the ViewModel.
 */
package com.selbenex.dji4system.ui.sensor.xt2

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.manager.type.DpsCameraManager
import com.selbenex.dji4system.model.sensor.MsxLevel
import com.selbenex.dji4system.model.sensor.ThermalZoomLevel
import com.selbenex.dji4system.model.sensor.control.Xt2Control
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.ui.AreaAggregate
import com.selbenex.pilotkit.storage.GlobalDefault

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.ofType
import io.reactivex.rxjava3.kotlin.plusAssign

import org.koin.core.KoinApplication
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

/**
 * index is passed unchanged to getControl to pick which camera control this pill bar follows.
 */
class Xt2PillbarViewModel constructor(index: Int) : ViewModel(), DpsComponent {

    // dependencies
    private val control: Observable<Xt2Control> = run {
        // resolve the camera manager, logging and returning null when it can't be created
        fun cameraManagerIn(scope: Scope): DpsCameraManager? {
            return try {
                // Any exception from resolution is caught, so a scope without a camera manager
                // falls through to the next candidate instead of crashing construction.
                scope.get<DpsCameraManager>()
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for ${DpsCameraManager::class.getFullName()}")
                null
            }
        }

        // drone scope first, root scope as fallback
        val manager = scopeHolder.scope.get()?.let { cameraManagerIn(it) }
                ?: cameraManagerIn(getKoin().rootScope)
        // ofType drops any control that is not an Xt2Control, so a different camera at this index
        // leaves every field below without values.
        manager?.getControl(index).orNever().ofType<Xt2Control>()
    }

    // state
    val areaAggregate: LiveData<Pair<AreaAggregate, UnitSystem>> = run {
        // switchMap drops the previous control's measurement stream whenever a new control is
        // emitted, so only the latest control's readings reach the UI.
        val aggregate = control.switchMap(Xt2Control::measureAreaAggregate)
        val unitSystem = (scopeHolder.scope.get()?.get<GlobalDefault>()
                ?: getKoin().rootScope.get<GlobalDefault>()).temperatureUnitSystem
        // combineLatest waits for both sources, then re-emits on either one, so changing the unit
        // setting re-sends the last aggregate with the new unit.
        Observables.combineLatest(aggregate, unitSystem).toDistinctLiveData()
    }

    val displayMode: LiveData<DisplayMode> =
        control.switchMap(Xt2Control::displayMode).toDistinctLiveData()

    val isIsothermEnabled: LiveData<Boolean> =
        control.switchMap(Xt2Control::isIsothermEnabled).toDistinctLiveData()

    val msxLevel: LiveData<MsxLevel> =
        control.switchMap(Xt2Control::msxLevel).toDistinctLiveData()

    val spotTemperature: LiveData<Pair<Float, UnitSystem>> = run {
        val temperature = control.switchMap(Xt2Control::measureSpotTemperature)
        val unitSystem = (scopeHolder.scope.get()?.get<GlobalDefault>()
                ?: getKoin().rootScope.get<GlobalDefault>()).temperatureUnitSystem
        Observables.combineLatest(temperature, unitSystem).toDistinctLiveData()
    }

    val thermalZoomLevel: LiveData<ThermalZoomLevel> =
        control.switchMap(Xt2Control::thermalZoomLevel).toDistinctLiveData()

    val thermalOverlay: LiveData<ThermalOverlay> =
        control.switchMap(Xt2Control::thermalOverlay).toDistinctLiveData()

    // disposable
    private val rxDisposable: CompositeDisposable = CompositeDisposable()

    override fun onCleared() {
        // Disposing here cancels setter commands still in flight once the screen's ViewModel is
        // cleared.
        rxDisposable.dispose()
    }

    // events
    fun setDisplayMode(mode: DisplayMode) {
        // take(1) runs the command against the control available now and completes, instead of
        // repeating it for every later control emission.
        rxDisposable += control
                .take(1L)
                .flatMapCompletable { it.setDisplayMode(mode) }
                .execute()
    }

    fun setFlatFieldCorrection() {
        rxDisposable += control
                .take(1L)
                .flatMapCompletable(Xt2Control::setFlatFieldCorrection)
                .execute()
    }

    fun setMsxLevel(level: MsxLevel) {
        rxDisposable += control
                .take(1L)
                .flatMapCompletable { it.setMsxLevel(level) }
                .execute()
    }

    fun setThermalOverlay(overlay: ThermalOverlay) {
        rxDisposable += control
                .take(1L)
                .flatMapCompletable { it.setThermalOverlay(overlay) }
                .execute()
    }

    fun toggleThermalZoomLevel() {
        // set zoom next tap
        val zoomLevel = when (thermalZoomLevel.value) {
            ThermalZoomLevel.X1 -> ThermalZoomLevel.X2
            ThermalZoomLevel.X2 -> ThermalZoomLevel.X4
            ThermalZoomLevel.X4 -> ThermalZoomLevel.X8
            else -> ThermalZoomLevel.X1
        }

        rxDisposable += control
                .take(1L)
                .flatMapCompletable { control ->
                    control.setThermalZoomLevel(zoomLevel)
                            .onErrorResumeNext { throwable ->
                                // cycle again in case it fails at max (8x)
                                if (zoomLevel == ThermalZoomLevel.X8) {
                                    control.setThermalZoomLevel(ThermalZoomLevel.X1)
                                } else {
                                    Completable.error(throwable)
                                }
                            }
                }
                .execute()
    }
}
