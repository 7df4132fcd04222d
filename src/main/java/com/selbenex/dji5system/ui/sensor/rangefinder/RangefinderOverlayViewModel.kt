/*
 * Feeds an on-screen overlay with tap handling and rangefinder readings for the camera at a given
 * index. One control stream from the camera manager is split by control type: tap controls go to
 * the tap overlay component, and rangefinder controls go to the rangefinder info stream. That info
 * is combined with the global coordinate and length-unit settings into one distinct LiveData. The
 * tap component shares this ViewModel's composite disposable, which is released when the ViewModel
 * is cleared.
 */
package com.selbenex.dji5system.ui.sensor.rangefinder

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.manager.type.Dji5CameraManager
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.model.sensor.camera.RangefinderInfo
import com.selbenex.pilotkit.model.sensor.control.type.Control
import com.selbenex.pilotkit.model.sensor.control.type.RangefinderControl
import com.selbenex.pilotkit.model.sensor.control.type.TapControl
import com.selbenex.pilotkit.model.storage.CenterPointColor
import com.selbenex.pilotkit.model.storage.CoordinateSystem
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.service.system.ViewSourceService
import com.selbenex.pilotkit.storage.GlobalDefault
import com.selbenex.pilotkit.ui.sensor.tap.TapOverlay
import com.selbenex.pilotkit.ui.sensor.tap.TapOverlayComponent
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import org.koin.core.KoinApplication
import org.koin.ext.getFullName

class RangefinderOverlayViewModel(index : Int) : ViewModel(), Dji5Component, TapOverlay {

    /**
     * When no camera manager can be resolved, resolveOrNull gives null and orNever supplies the
     * stream used instead.
     */
    private val control : Observable<out Control> = resolveOrNull<Dji5CameraManager>()?.getControl(index).orNever()
    /**
     * Must be declared before the init block, because that block passes it to the tap overlay
     * component.
     */
    private val rxDisposable        = CompositeDisposable()

    override val tapOverlay : TapOverlayComponent
    val rangeColor          : LiveData<CenterPointColor>
    val rangeInfo           : LiveData<Triple<Either<RangefinderInfo, Unit>, CoordinateSystem, UnitSystem>>

    init {
        tapOverlay = TapOverlayComponent(
                rxDisposable,
                control.ofType(TapControl::class.java),
                resolve<ViewSourceService>().currentSensor
        )
        rangeColor  = resolve<GlobalDefault>().centerPointColor.toDistinctLiveData()
        // switchMap drops the previous rangefinder's info stream whenever a new rangefinder
        // control arrives. combineLatest emits only after all three sources have emitted once,
        // then again on any change.
        rangeInfo   = Observables.combineLatest(
                        control.ofType(RangefinderControl::class.java).switchMap { rangefinder -> rangefinder.rangefinderInfo },
                        resolve<GlobalDefault>().coordinateSystem,
                        resolve<GlobalDefault>().lengthUnitSystem
                    ).toDistinctLiveData()
    }

    // Looks in the held scope first, then in the root scope; failures are logged and give null.
    private inline fun <reified T : Any> resolveOrNull() : T? {
        // A null held scope skips straight to the root-scope lookup below.
        val fromScope = scopeHolder.scope.get()?.let { scope ->
            try {
                scope.get<T>()
            } catch (e : Exception) {
                KoinApplication.logger.error("Can't get instance for " + T::class.getFullName())
                null
            }
        }
        // The root scope is tried only when the held scope is missing or its lookup failed.
        return fromScope ?: try {
            getKoin().rootScope.get<T>()
        } catch (e : Exception) {
            KoinApplication.logger.error("Can't get instance for " + T::class.getFullName())
            null
        }
    }

    // Looks in the held scope first, then in the root scope.
    private inline fun <reified T : Any> resolve() : T =
            scopeHolder.scope.get()?.get<T>() ?: getKoin().rootScope.get<T>()

    /**
     * Disposes the subscriptions the tap overlay component added to the shared disposable.
     */
    override fun onCleared() { this.rxDisposable.dispose() }
}
