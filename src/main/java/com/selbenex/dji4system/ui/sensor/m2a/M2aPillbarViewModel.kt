/*
 * Presents an M2a thermal camera's measurements and modes to a pillbar UI and forwards user
 * actions to it. Each exposed value switches onto the current M2aControl's stream, is sometimes
 * paired with the global temperature unit system, and is exposed as distinct LiveData. Each
 * command takes the control's first emission, calls one control method, and adds the subscription
 * to rxDisposable so onCleared disposes any still pending.
 */
package com.selbenex.dji4system.ui.sensor.m2a

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.manager.type.DpsCameraManager
import com.selbenex.dji4system.model.sensor.ThermalZoomLevel
import com.selbenex.dji4system.model.sensor.control.M2aControl
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.storage.GlobalDefault
import com.selbenex.pilotkit.ui.sensor.zoom.AbstractSmoothZoomPillbarViewModel

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.plusAssign

/**
 * index selects which control the camera manager returns.
 */
internal class M2aPillbarViewModel(index: Int): AbstractSmoothZoomPillbarViewModel(),
    DpsComponent {

    // Looked up in the current scope first, then in the root scope; a missing manager yields a never-emitting control
    override val control = (
        scopeHolder.scope.get()?.getOrNull<DpsCameraManager>()
            ?: getKoin().rootScope.getOrNull<DpsCameraManager>()
    )?.getControl(index).orNever().ofType(M2aControl::class.java)

    /**
     * Method is used to set flat field correction.
     */
    fun setFlatFieldCorrection() = rxDisposable.plusAssign(
        control.take(1).flatMapCompletable {
            it.setFlatFieldCorrection()
        }.execute()
    )

    /**
     * switchMap drops the previous control's stream when control emits again. combineLatest emits
     * a pair only after both the aggregate and the unit system have emitted, then again on each
     * change of either.
     */
    val areaAggregate = control.switchMap {
        it.measureAreaAggregate
    }.let { aggregate ->
        Observables.combineLatest(
            aggregate,
            (scopeHolder.scope.get()?.get<GlobalDefault>()
                ?: getKoin().rootScope.get<GlobalDefault>()).temperatureUnitSystem
        )
    }.toDistinctLiveData()

    /**
     * Pairs the display mode with whether zoom is enabled, so the UI receives both together.
     */
    val modePair = control.switchMap {
        it.displayMode
    }.let { mode ->
        Observables.combineLatest(
            mode,
            control.switchMap {
                it.isZoomEnabled
            }
        )
    }.toDistinctLiveData()

    /**
     * Pairs the spot temperature with the temperature unit system, in the same way as
     * areaAggregate.
     */
    val spotTemperature = control.switchMap {
        it.measureSpotTemperature
    }.let { temperature ->
        Observables.combineLatest(
            temperature,
            (scopeHolder.scope.get()?.get<GlobalDefault>()
                ?: getKoin().rootScope.get<GlobalDefault>()).temperatureUnitSystem
        )
    }.toDistinctLiveData()

    val thermalOverlay = control.switchMap {
        it.thermalOverlay
    }.toDistinctLiveData()

    val thermalZoomLevel = control.switchMap {
        it.thermalZoomLevel
    }.toDistinctLiveData()

    private val rxDisposable = CompositeDisposable()

    /**
     * Disposing before super.onCleared cancels commands still waiting for a control to emit.
     */
    override fun onCleared() {
        rxDisposable.dispose()
        super.onCleared()
    }

    fun setDisplayMode(mode: DisplayMode) {
        rxDisposable.plusAssign(
            control.take(1).flatMapCompletable {
                it.setDisplayMode(mode)
            }.execute()
        )
    }

    fun setThermalOverlay(overlay: ThermalOverlay) {
        rxDisposable.plusAssign(
            control.take(1).flatMapCompletable {
                it.setThermalOverlay(overlay)
            }.execute()
        )
    }

    /**
     * Takes the control and its maximum zoom level once, and reads the current level from the
     * thermalZoomLevel LiveData.
     */
    fun toggleThermalZoomLevel() {
        rxDisposable.plusAssign(
            Observables.combineLatest(
                control,
                control.switchMap {
                    it.getMaxThermalZoomLevel()
                }
            ).take(1).flatMapCompletable { (control, level) ->
                control.setThermalZoomLevel(
                    when (thermalZoomLevel.value) {
                        // The maximum-level branch is checked first, so reaching the maximum wraps
                        // to X1. With a maximum of X4, X2 goes to X4 and X4 goes to X1. A null or
                        // unlisted current value also yields X1.
                        level -> ThermalZoomLevel.X1
                        ThermalZoomLevel.X1 -> ThermalZoomLevel.X2
                        ThermalZoomLevel.X2 -> ThermalZoomLevel.X4
                        ThermalZoomLevel.X4 -> ThermalZoomLevel.X8
                        ThermalZoomLevel.X8 -> ThermalZoomLevel.X16
                        else -> ThermalZoomLevel.X1
                    }
                )
            }.execute()
        )
    }

}
