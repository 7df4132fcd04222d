/*
 * Exposes a thermal camera's state as LiveData and sends commands to it. Each property filters the
 * inherited control stream down to one control type, switches to that control's own stream and
 * turns it into distinct LiveData, built lazily on first access. The set methods take the first
 * matching control, run its command and add the subscription to a CompositeDisposable. onCleared
 * disposes that set before the superclass cleanup runs. Koin members are forwarded to
 * Ixteto20Component.
 */
package com.selbenex.ixteto20system.ui.sensor.max

import androidx.lifecycle.LiveData
import com.selbenex.ixteto20system.common.Ixteto20Component
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.left
import com.selbenex.pilotkit.common.right
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.model.log.Log
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.model.sensor.control.type.DisplayModeControl
import com.selbenex.pilotkit.model.sensor.control.type.FlatFieldControl
import com.selbenex.pilotkit.model.sensor.control.type.IsothermControl
import com.selbenex.pilotkit.model.sensor.control.type.ThermalMeasureControl
import com.selbenex.pilotkit.model.sensor.control.type.ThermalOverlayControl
import com.selbenex.pilotkit.model.sensor.videofeed.AutoTracking
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.ui.AreaAggregate
import com.selbenex.pilotkit.storage.GlobalDefault
import com.selbenex.pilotkit.ui.sensor.zoom.AbstractSmoothZoomPillbarViewModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Function4
import io.reactivex.rxjava3.kotlin.ofType
import io.reactivex.rxjava3.kotlin.plusAssign
import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.core.module.Module
import org.koin.core.scope.Scope

abstract class AbstractMaxPillbarViewModel : AbstractSmoothZoomPillbarViewModel(), Ixteto20Component {

    /**
     * Holds every command subscription started by the set methods, so clearing the view model ends
     * any that have not finished.
     */
    private val rxDisposable = CompositeDisposable()

    override fun onCleared() {
        rxDisposable.dispose()
        super.onCleared()
    }

    /**
     * switchMap follows only the latest control's zoom stream and drops the previous one when a
     * new control is emitted.
     */
    override val zoomFactor: LiveData<Float> by lazy {
        control.switchMap { it.zoomFactor }
            .toDistinctLiveData(0.01f)
    }

    private val autoTracking: Observable<AutoTracking> by lazy {
        // ofType passes on only the emissions that are AutoTracking instances. If none arrives,
        // isTracking never gets a value and setAutoTracking never runs its command.
        control.ofType<AutoTracking>()
    }

    private val displayModeControl: Observable<DisplayModeControl> by lazy {
        control.ofType<DisplayModeControl>()
    }

    private val isothermControl: Observable<IsothermControl> by lazy {
        control.ofType<IsothermControl>()
    }

    private val thermalMeasureControl: Observable<ThermalMeasureControl> by lazy {
        control.ofType<ThermalMeasureControl>()
    }

    private val thermalOverlayControl: Observable<ThermalOverlayControl> by lazy {
        control.ofType<ThermalOverlayControl>()
    }

    val displayMode: LiveData<DisplayMode> by lazy {
        displayModeControl.switchMap { it.displayMode }
            .toDistinctLiveData()
    }

    val isIsothermEnabled: LiveData<Boolean> by lazy {
        isothermControl.switchMap { it.isIsothermEnabled }
            .toDistinctLiveData()
    }

    val isTracking: LiveData<Boolean> by lazy {
        autoTracking.switchMap { it.isTrackingEnabled }
            .toDistinctLiveData()
    }

    /**
     * The scope and GlobalDefault are resolved once, when this property is first read, so a later
     * scope change does not switch the unit system source.
     */
    val temperatures: LiveData<Pair<Either<AreaAggregate, Float>, UnitSystem>> by lazy {
        // Resolve from the current drone scope, falling back to the root scope
        val scope: Scope? = scopeHolder.scope.get()
        val globalDefault = scope?.get<GlobalDefault>()
            ?: getKoin().rootScope.get<GlobalDefault>()
        // combineLatest waits until all four inputs have emitted. The start items make the
        // aggregate and spot inputs ready at once, so the first pair waits only for the overlay
        // and the unit system. When the overlay is AreaTool, the pair holds Left(aggregate); any
        // other overlay gives Right(spot), for example Right(0f) before a spot reading arrives.
        Observable.combineLatest(
            thermalMeasureControl
                .switchMap { it.measureAreaAggregate }
                .startWithItem(AreaAggregate()),
            thermalMeasureControl
                .switchMap { it.measureSpotTemperature }
                .startWithItem(0f),
            thermalOverlayControl
                .switchMap { it.thermalOverlay },
            globalDefault
                .temperatureUnitSystem,
            Function4 { aggregate: AreaAggregate,
                        spot: Float,
                        overlay: ThermalOverlay,
                        unitSystem: UnitSystem ->
                val distance = if (overlay === ThermalOverlay.AreaTool) left(aggregate) else right(spot)
                distance to unitSystem
            }
        ).toDistinctLiveData()
    }

    val thermalOverlay: LiveData<ThermalOverlay> by lazy {
        thermalOverlayControl.switchMap { it.thermalOverlay }
            .toDistinctLiveData()
    }

    //region control

    fun setAutoTracking(enabled: Boolean) {
        // take(1L) issues the command to the first AutoTracking control seen and then completes.
        // If no such control is ever emitted, the subscription stays pending in rxDisposable until
        // onCleared.
        rxDisposable += autoTracking
            .take(1L)
            .flatMapCompletable { control ->
                control.enableTracking(enabled)
            }
            .execute()
    }

    fun setDisplayMode(mode: DisplayMode) {
        // Follows the same take-first pattern, so the mode goes only to the control that is
        // current or next, not to any later one.
        rxDisposable += displayModeControl
            .take(1L)
            .flatMapCompletable { control ->
                control.setDisplayMode(mode)
            }
            .execute()
    }

    fun setFlatFieldCorrection() {
        // Unlike the other controls, this filtered stream is built anew on each call instead of
        // being held in a lazy property.
        rxDisposable += control.ofType<FlatFieldControl>()
            .take(1L)
            .flatMapCompletable { control ->
                control.setFlatFieldCorrection()
            }
            .execute()
    }

    fun setThermalOverlay(overlay: ThermalOverlay) {
        // Changing the overlay here also switches which value temperatures reports, through the
        // thermalOverlay stream it combines.
        rxDisposable += thermalOverlayControl
            .take(1L)
            .flatMapCompletable { control ->
                control.setThermalOverlay(overlay)
            }
            .execute()
    }

    //endregion

    override fun loadModule(module: Module) = super<Ixteto20Component>.loadModule(module)

    /**
     * Both supertypes supply these members, so Kotlin requires explicit overrides. Each one
     * forwards to Ixteto20Component.
     */
    override fun loadModules(modules: List<Module>) = super<Ixteto20Component>.loadModules(modules)

    override fun unloadModule(module: Module) = super<Ixteto20Component>.unloadModule(module)

    override fun unloadModules(modules: List<Module>) = super<Ixteto20Component>.unloadModules(modules)

    override fun unloadModules(vararg modules: Module) = super<Ixteto20Component>.unloadModules(*modules)

    /**
     * The temperatures property uses this forwarded Koin as its root-scope fallback.
     */
    override fun getKoin(): Koin = super<Ixteto20Component>.getKoin()
    override val koinApplication: KoinApplication
        get() = super<Ixteto20Component>.koinApplication
    override val log: Log
        get() = super<Ixteto20Component>.log
    /**
     * The temperatures property reads its current scope from this forwarded holder.
     */
    override val scopeHolder: Ixteto20Component.Companion
        get() = super<Ixteto20Component>.scopeHolder
}
