/*
 * Exposes one camera's thermal measurement readings to the UI and forwards user measurement
 * requests back to it. A single control stream for the given index, kept only where it is an
 * M2aControl, feeds every LiveData through switchMap, so readings always follow the latest
 * control. Area and spot readings are paired with the temperature unit setting. Commands act on
 * one control each, and all subscriptions live in one disposable bag that is disposed when the
 * ViewModel is cleared.
 */
package com.selbenex.dji4system.ui.sensor.m2a

import android.graphics.PointF
import android.graphics.RectF

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.manager.type.DpsCameraManager
import com.selbenex.dji4system.model.sensor.control.M2aControl
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.ui.AreaAggregate
import com.selbenex.pilotkit.storage.GlobalDefault
import com.selbenex.pilotkit.ui.sensor.tap.TapOverlay
import com.selbenex.pilotkit.ui.sensor.tap.TapOverlayComponent

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.ofType
import io.reactivex.rxjava3.kotlin.plusAssign

import kotlin.Pair
import kotlin.reflect.KClass

import org.koin.core.KoinApplication
import org.koin.ext.getFullName

class M2aOverlayViewModel(index: Int) : ViewModel(
), DpsComponent, TapOverlay {

    private val rxDisposable = CompositeDisposable()

    /**
     * ofType drops any control that is not an M2aControl, so other camera types produce no
     * readings and no commands here.
     */
    private val control: Observable<M2aControl> =
            getLoggedOrNull(DpsCameraManager::class)?.getControl(index).orNever().ofType<M2aControl>()

    val areaAggregate: LiveData<Pair<AreaAggregate, UnitSystem>>

    val spotTemperature: LiveData<Pair<Float, UnitSystem>>

    val thermalOverlay: LiveData<ThermalOverlay>

    override val tapOverlay = TapOverlayComponent(
            rxDisposable,
            control,
            Observable.just(Optional())
    )

    init {
        // combineLatest waits until both the reading and the unit setting have emitted, then emits
        // again whenever either one changes.
        areaAggregate = Observables.combineLatest(control.switchMap {
            it.measureAreaAggregate
        }, getInstance(GlobalDefault::class).temperatureUnitSystem
        ).toDistinctLiveData()

        spotTemperature = Observables.combineLatest(control.switchMap {
            it.measureSpotTemperature
        }, getInstance(GlobalDefault::class).temperatureUnitSystem
        ).toDistinctLiveData()

        // switchMap unsubscribes from the previous control's overlay stream as soon as a new
        // control arrives.
        thermalOverlay = control.switchMap {
            it.thermalOverlay
        }.toDistinctLiveData()
    }

    override fun onCleared() {
        // The same bag was handed to tapOverlay, so its subscriptions are disposed here as well.
        rxDisposable.dispose()
    }

    fun setMeasureArea(rect: RectF) {
        // take(1) uses the first control that arrives and then completes, so the command runs
        // once. If no control ever arrives, the call keeps waiting until the bag is disposed.
        rxDisposable += control.take(1).flatMapCompletable {
            it.setMeasureArea(rect)
        }.execute()
    }

    fun setMeasureSpot(point: PointF) {
        rxDisposable += control.take(1).flatMapCompletable {
            it.setMeasureSpot(point)
        }.execute()
    }

    // Looks up in the component's own scope first, then in the root scope; failures are logged and give null.
    private fun <T : Any> DroneComponent.getLoggedOrNull(clazz: KClass<T>): T? {
        scopeHolder.scope.get()?.let { scope ->
            try {
                // When this throws, the block yields null, so the lookup falls through to the root
                // scope instead of returning.
                scope.get<T>(clazz, null, null)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + clazz.getFullName())
                null
            }?.let { return it }
        }
        return try {
            // This is reached when the component has no scope or its scope lookup failed.
            getKoin().rootScope.get<T>(clazz, null, null)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for " + clazz.getFullName())
            null
        }
    }

    // Looks up in the component's own scope first, falling back to the root scope.
    private fun <T : Any> DroneComponent.getInstance(clazz: KClass<T>): T =
            scopeHolder.scope.get()?.get<T?>(clazz, null, null)
                    ?: getKoin().rootScope.get(clazz, null, null)
}
