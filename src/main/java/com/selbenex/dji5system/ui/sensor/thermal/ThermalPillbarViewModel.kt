/*
 * Backs a thermal camera pillbar: it finds one camera control by index through a camera manager,
 * then narrows that stream by type into display-mode, thermal, measurement and overlay controls.
 * Each exposed LiveData is built lazily from those narrowed streams with switchMap, so a newly
 * emitted control replaces the old sources, and repeated equal values are dropped. Setter methods
 * take the current control once, run its completable and keep the subscription in a shared
 * CompositeDisposable, which onCleared disposes.
 */
package com.selbenex.dji5system.ui.sensor.thermal

import androidx.lifecycle.LiveData
import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.manager.type.Dji5CameraManager
import com.selbenex.dji5system.model.sensor.control.type.ThermalControl
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.common.left
import com.selbenex.pilotkit.common.right
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ThermalGain
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.model.sensor.control.type.DisplayModeControl
import com.selbenex.pilotkit.model.sensor.control.type.SmoothZoomControl
import com.selbenex.pilotkit.model.sensor.control.type.StepZoomControl
import com.selbenex.pilotkit.model.sensor.control.type.ThermalMeasureControl
import com.selbenex.pilotkit.model.sensor.control.type.ThermalOverlayControl
import com.selbenex.pilotkit.model.ui.AreaAggregate
import com.selbenex.pilotkit.storage.GlobalDefault
import com.selbenex.pilotkit.ui.sensor.zoom.AbstractSmoothZoomPillbarViewModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.ofType
import io.reactivex.rxjava3.kotlin.plusAssign
import org.koin.core.KoinApplication
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

open class ThermalPillbarViewModel(index: Int) :
        AbstractSmoothZoomPillbarViewModel(),
        Dji5Component {

    /**
     * Resolved once at construction. ofType passes only controls that implement SmoothZoomControl,
     * so other control kinds never reach any of the streams derived below.
     */
    override val control: Observable<out SmoothZoomControl> = run {
        // A failed lookup is logged and treated as a missing manager
        fun lookUpCameraManager(scope: Scope): Dji5CameraManager? =
                try {
                    scope.get<Dji5CameraManager>()
                } catch (e: Exception) {
                    KoinApplication.logger.error(
                            "Can't get instance for " + Dji5CameraManager::class.getFullName()
                    )
                    null
                }

        // The drone scope is tried first, then the root scope
        val scope = scopeHolder.scope.get() as Scope?
        val cameraManager =
                scope?.let { lookUpCameraManager(it) } ?: lookUpCameraManager(getKoin().rootScope)

        // getControl(index) is called only when a manager was found in one of the two scopes; a
        // null result is handed to orNever.
        cameraManager
                ?.getControl(index)
                .orNever()
                .ofType(SmoothZoomControl::class.java)
    }

    /**
     * Each narrowed stream emits only those controls that also implement the given interface. lazy
     * defers building a stream until its first use.
     */
    private val displayModeControl by lazy {
        control.ofType(DisplayModeControl::class.java)
    }

    private val thermalControl by lazy {
        control.ofType(ThermalControl::class.java)
    }

    private val thermalMeasureControl by lazy {
        control.ofType(ThermalMeasureControl::class.java)
    }

    private val thermalOverlayControl by lazy {
        control.ofType(ThermalOverlayControl::class.java)
    }

    private val rxDisposable = CompositeDisposable()

    /**
     * Pairs the current display mode with a flag that is false only while the thermal gain is
     * VeryHigh. No pair appears until both sides have emitted.
     */
    val displayModePair by lazy {

        val displayMode = displayModeControl.switchMap { it.displayMode }

        val allowSmartSegmentation =
                thermalControl.switchMap { it.thermalGain }.map { it != ThermalGain.VeryHigh }

        Observables.combineLatest(displayMode, allowSmartSegmentation).toDistinctLiveData()
    }

    val isIsothermEnabled by lazy {
        thermalControl
                .switchMap { it.isIsothermEnabled }
                .toDistinctLiveData()
    }

    val temperatures by lazy {

        // The empty aggregate and the 0f below are seeds, so combineLatest can emit before any
        // measurement arrives. The overlay and the unit system still have to emit first.
        val areaAggregate =
                thermalMeasureControl
                        .switchMap { it.measureAreaAggregate }
                        .startWithItem(AreaAggregate())

        val spotTemperature =
                thermalMeasureControl
                        .switchMap { it.measureSpotTemperature }
                        .startWithItem(0f)

        val thermalOverlay = thermalOverlayControl.switchMap { it.thermalOverlay }

        // Uses the same scope order as the camera manager lookup. Unlike that lookup, an exception
        // thrown by get is not caught here.
        val globalDefault =
                scopeHolder.scope.get()?.get<GlobalDefault>()
                        ?: getKoin().rootScope.get<GlobalDefault>()

        Observable.combineLatest(
                areaAggregate,
                spotTemperature,
                thermalOverlay,
                globalDefault.temperatureUnitSystem
        ) { aggregate, temperature, overlay, unitSystem ->

            val temperatureData =
                    when (overlay) {
                        // With overlay AreaTool, the aggregate is sent as left. With any other
                        // overlay, the spot temperature is sent as right, and that value may still
                        // be the 0f seed.
                        ThermalOverlay.AreaTool -> left(aggregate)
                        else -> right(temperature)
                    }

            temperatureData to unitSystem
        }
                .toDistinctLiveData()
    }

    val thermalOverlay by lazy {
        thermalOverlayControl.switchMap { it.thermalOverlay }.toDistinctLiveData()
    }

    val thermalZoomFactor by lazy {
        thermalControl.switchMap { it.thermalZoomFactor }.toDistinctLiveData()
    }

    /**
     * Disposing first ends any setter commands that are still pending before the base class
     * clears.
     */
    override fun onCleared() {
        rxDisposable.dispose()
        super.onCleared()
    }

    fun setDisplayMode(mode: DisplayMode) {
        // take(1) applies the mode only to the control current at call time. If no display-mode
        // control has arrived yet, the command waits for the first one.
        rxDisposable +=
                displayModeControl
                        .take(1)
                        .flatMapCompletable { it.setDisplayMode(mode) }
                        .execute()
    }

    fun setFlatFieldCorrection() {
        rxDisposable +=
                thermalControl
                        .take(1)
                        .flatMapCompletable { it.setFlatFieldCorrection() }
                        .execute()
    }

    fun setThermalOverlay(overlay: ThermalOverlay) {
        rxDisposable +=
                thermalOverlayControl
                        .take(1)
                        .flatMapCompletable { it.setThermalOverlay(overlay) }
                        .execute()
    }

    /**
     * Sends one ZoomCommand.In step to the first StepZoomControl the stream emits. This method
     * keeps no zoom state of its own.
     */
    fun toggleThermalZoom() {
        rxDisposable +=
                control
                        .ofType<StepZoomControl>()
                        .take(1)
                        .flatMapCompletable { it.stepZoom(ZoomCommand.In()) }
                        .execute()
    }
}
