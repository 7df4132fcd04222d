/*
 * Feeds the Max sensor overlay with an isotherm control stream, temperature units, tap handling, a
 * center point color and rangefinder readings. The camera manager comes from a logged,
 * catch-and-fall-back lookup. GlobalDefault and ViewSourceService are taken from the current
 * scope, or from the root scope when no scope exists. The tap and rangefinder streams start from
 * control, so the init block must stay above the property initializers that read it. Disposables
 * registered in rxDisposable are released in onCleared.
 */
package com.selbenex.ixteto20system.ui.sensor.max

import androidx.lifecycle.LiveData
import com.selbenex.ixteto20system.common.Ixteto20Component
import com.selbenex.ixteto20system.manager.type.Ixteto20CameraManager
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.model.sensor.camera.RangefinderInfo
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
import io.reactivex.rxjava3.functions.Function3
import io.reactivex.rxjava3.kotlin.ofType
import kotlin.Triple
import kotlin.Unit
import org.koin.core.KoinApplication
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

class MaxOverlayViewModel :
        AbstractIsothermOverlayViewModel(),
        Ixteto20Component,
        TapOverlay {

    /**
     * Handed to TapOverlayComponent and disposed in onCleared; it must stay declared above
     * tapOverlay so that it is initialized when passed.
     */
    private val rxDisposable = CompositeDisposable()

    /**
     * Assigned in init and filtered with ofType, so only IsothermControl emissions pass;
     * tapOverlay and rangeInfo narrow it further.
     */
    override val control: Observable<IsothermControl>

    init {
        // Resolve from the current drone scope first, then fall back to the root scope
        val scope: Scope? = scopeHolder.scope.get()
        var manager: Ixteto20CameraManager? = null
        if (scope != null) {
            manager = try {
                scope.get<Ixteto20CameraManager>()
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for ${Ixteto20CameraManager::class.getFullName()}")
                null
            }
        }
        if (manager == null) {
            val rootScope = getKoin().rootScope
            manager = try {
                rootScope.get<Ixteto20CameraManager>()
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for ${Ixteto20CameraManager::class.getFullName()}")
                null
            }
        }
        control = manager
                ?.getControl(0)
                .orNever()
                .ofType<IsothermControl>()
    }

    /**
     * Falls back to the root scope only when there is no current scope; a failing get on an
     * existing scope is not caught here, unlike the camera manager lookup.
     */
    override val temperatureUnitSystem: Observable<UnitSystem> =
            (scopeHolder.scope.get()?.get<GlobalDefault>()
                    ?: getKoin().rootScope.get<GlobalDefault>())
                    .temperatureUnitSystem

    /**
     * Receives control narrowed to TapControl and the ViewSourceService's currentSensor; control
     * is already set because Kotlin runs the init block above before this initializer.
     */
    override val tapOverlay: TapOverlayComponent =
            TapOverlayComponent(
                    rxDisposable,
                    control.ofType<TapControl>(),
                    (scopeHolder.scope.get()?.get<ViewSourceService>()
                            ?: getKoin().rootScope.get<ViewSourceService>())
                            .currentSensor
            )

    val rangeColor: LiveData<CenterPointColor> =
            (scopeHolder.scope.get()?.get<GlobalDefault>()
                    ?: getKoin().rootScope.get<GlobalDefault>())
                    .centerPointColor
                    .toDistinctLiveData()

    /**
     * combineLatest waits until rangefinder info, coordinate system and length unit have each
     * emitted once, then emits the latest triple on any change. switchMap drops the previous
     * control's rangefinderInfo when a new RangefinderControl arrives.
     */
    val rangeInfo: LiveData<Triple<Either<RangefinderInfo, Unit>, CoordinateSystem, UnitSystem>> =
            Observable
                    .combineLatest(
                            control
                                    .ofType<RangefinderControl>()
                                    .switchMap { it.rangefinderInfo },
                            (scopeHolder.scope.get()?.get<GlobalDefault>()
                                    ?: getKoin().rootScope.get<GlobalDefault>())
                                    .coordinateSystem,
                            (scopeHolder.scope.get()?.get<GlobalDefault>()
                                    ?: getKoin().rootScope.get<GlobalDefault>())
                                    .lengthUnitSystem,
                            Function3<Either<RangefinderInfo, Unit>,
                                    CoordinateSystem,
                                    UnitSystem,
                                    Triple<Either<RangefinderInfo, Unit>,
                                            CoordinateSystem,
                                            UnitSystem>> { info, coordinate, length ->
                                Triple(info, coordinate, length)
                            }
                    )
                    .toDistinctLiveData()

    override fun onCleared() {
        // Disposing before super.onCleared releases everything registered in rxDisposable, the
        // container given to TapOverlayComponent.
        rxDisposable.dispose()
        super.onCleared()
    }
}
