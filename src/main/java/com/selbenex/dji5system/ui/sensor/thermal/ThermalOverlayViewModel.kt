/*
 * Builds the thermal overlay state for one camera index. The camera control, global display
 * settings and current view sensor are looked up in the scope held by scopeHolder, with the Koin
 * root scope as the fallback. The isotherm control stream feeds the tap overlay. Combined with
 * display mode and unit settings, it also feeds the rangefinder state, which is exposed as
 * LiveData. The disposable passed to the tap overlay is disposed when the view model is cleared.
 */
package com.selbenex.dji5system.ui.sensor.thermal

import androidx.lifecycle.LiveData
import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.manager.type.Dji5CameraManager
import com.selbenex.dji5system.model.ui.ViewRangefinderInfo
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.RangefinderInfo
import com.selbenex.pilotkit.model.sensor.control.type.DisplayModeControl
import com.selbenex.pilotkit.model.sensor.control.type.IsothermControl
import com.selbenex.pilotkit.model.sensor.control.type.RangefinderControl
import com.selbenex.pilotkit.model.sensor.control.type.TapControl
import com.selbenex.pilotkit.model.storage.CenterPointColor
import com.selbenex.pilotkit.model.storage.CoordinateSystem
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.service.system.ViewSourceService
import com.selbenex.pilotkit.storage.GlobalDefault
import com.selbenex.pilotkit.ui.sensor.tap.TapOverlay
import com.selbenex.pilotkit.ui.sensor.tap.TapOverlayComponent
import com.selbenex.pilotkit.ui.sensor.thermal.AbstractIsothermOverlayViewModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Function4
import io.reactivex.rxjava3.kotlin.ofType

class ThermalOverlayViewModel(
    index: Int,
) : AbstractIsothermOverlayViewModel(), Dji5Component, TapOverlay {
    /**
     * Handed to TapOverlayComponent and disposed in onCleared, so it must not be reused after
     * clearing.
     */
    private val rxDisposable: CompositeDisposable = CompositeDisposable()

    // The camera manager may be missing; lookup failures fall back to the root scope, then to no control
    override val control: Observable<IsothermControl> =
        (scopeHolder.scope.get()?.getOrNull<Dji5CameraManager>()
            ?: getKoin().rootScope.getOrNull<Dji5CameraManager>())
            ?.getControl(index)
            .orNever()
            .ofType<IsothermControl>()

    /**
     * Resolved the same way as the other settings: scoped GlobalDefault first, then the root
     * scope.
     */
    override val temperatureUnitSystem: Observable<UnitSystem> =
        (scopeHolder.scope.get()?.get<GlobalDefault>() ?: getKoin().rootScope.get<GlobalDefault>())
            .temperatureUnitSystem

    /**
     * The tap overlay only receives controls that also implement TapControl; any other isotherm
     * control is filtered out by ofType.
     */
    override val tapOverlay: TapOverlayComponent = TapOverlayComponent(
        rxDisposable,
        control.ofType<TapControl>(),
        (scopeHolder.scope.get()?.get<ViewSourceService>() ?: getKoin().rootScope.get<ViewSourceService>())
            .currentSensor,
    )

    /**
     * Center point colour setting for the rangefinder marker.
     */
    val rangeColor: LiveData<CenterPointColor> =
        (scopeHolder.scope.get()?.get<GlobalDefault>() ?: getKoin().rootScope.get<GlobalDefault>())
            .centerPointColor
            .toDistinctLiveData()

    /**
     * combineLatest emits nothing until all four sources have emitted once. switchMap drops the
     * previous control's rangefinder and display-mode streams when a new control arrives. The
     * control must implement both IsothermControl and RangefinderControl or DisplayModeControl to
     * pass ofType.
     */
    val rangeInfo: LiveData<ViewRangefinderInfo> = Observable.combineLatest(
        control
            .ofType<RangefinderControl>()
            .switchMap { it.rangefinderInfo },
        control
            .ofType<DisplayModeControl>()
            .switchMap { it.displayMode },
        (scopeHolder.scope.get()?.get<GlobalDefault>() ?: getKoin().rootScope.get<GlobalDefault>())
            .coordinateSystem,
        (scopeHolder.scope.get()?.get<GlobalDefault>() ?: getKoin().rootScope.get<GlobalDefault>())
            .lengthUnitSystem,
        Function4<
            Either<RangefinderInfo, Unit>,
            DisplayMode,
            CoordinateSystem,
            UnitSystem,
            ViewRangefinderInfo
            > { info, displayMode, coordinateSystem, lengthUnitSystem ->
            if (info !is Either.Left) {
                // A Right value means no rangefinder reading, so the overlay is disabled.
                ViewRangefinderInfo.Disabled
            } else {
                // For example, DisplayMode.SideBySide yields the text-only variant, and every
                // other mode yields the full variant.
                if (displayMode == DisplayMode.SideBySide) {
                    ViewRangefinderInfo.Text(
                        info.left,
                        coordinateSystem,
                        lengthUnitSystem,
                    )
                } else {
                    ViewRangefinderInfo.Full(
                        info.left,
                        coordinateSystem,
                        lengthUnitSystem,
                    )
                }
            }
        }
    ).toDistinctLiveData()

    override fun onCleared() {
        // Disposed before calling super so subscriptions stop while the view model is being torn
        // down.
        rxDisposable.dispose()
        super.onCleared()
    }
}
