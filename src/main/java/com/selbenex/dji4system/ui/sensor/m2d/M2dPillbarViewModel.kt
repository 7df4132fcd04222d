/*
 * Exposes one thermal camera's state as LiveData for a zoom pillbar and forwards user commands to
 * it. Everything hangs off the control stream, which resolves the camera manager, picks the
 * control for the given index and keeps only M2dControl instances. Each LiveData switches onto the
 * latest control's stream and passes it through toDistinctLiveData. Each setter sends one command
 * to the current control, and its subscription lives in rxDisposable until onCleared.
 */
package com.selbenex.dji4system.ui.sensor.m2d

import androidx.lifecycle.LiveData
import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.manager.type.DpsCameraManager
import com.selbenex.dji4system.model.sensor.MsxLevel
import com.selbenex.dji4system.model.sensor.control.M2dControl
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.ui.AreaAggregate
import com.selbenex.pilotkit.storage.GlobalDefault
import com.selbenex.pilotkit.ui.sensor.zoom.AbstractSmoothZoomPillbarViewModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.plusAssign
import org.koin.core.KoinApplication
import org.koin.ext.getFullName

class M2dPillbarViewModel(index: Int) : AbstractSmoothZoomPillbarViewModel(), DpsComponent {

    // The camera manager is looked up in the drone scope first, then in the root scope; a missing one yields null
    override val control: Observable<M2dControl> = run {
        val manager = scopeHolder.scope.get()?.let { scope ->
            try {
                scope.get<DpsCameraManager>()
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + DpsCameraManager::class.getFullName())
                null
            }
        } ?: try {
            getKoin().rootScope.get<DpsCameraManager>()
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for " + DpsCameraManager::class.getFullName())
            null
        }
        // A null manager leaves orNever to supply the stream; ofType silently drops any control
        // for this index that is not an M2dControl.
        manager?.getControl(index).orNever().ofType(M2dControl::class.java)
    }

    /**
     * combineLatest emits only once both the area reading and the unit system have emitted, then
     * again whenever either changes; GlobalDefault comes from the drone scope when one is set,
     * else from the root scope.
     */
    val areaAggregate: LiveData<Pair<AreaAggregate, UnitSystem>> = Observables.combineLatest(
        control.switchMap { it.measureAreaAggregate },
        (scopeHolder.scope.get()?.get<GlobalDefault>()
            ?: getKoin().rootScope.get<GlobalDefault>()).temperatureUnitSystem
    ).toDistinctLiveData()

    /**
     * switchMap unsubscribes from the previous control's stream when a new control arrives, so
     * values always belong to the latest control.
     */
    val displayMode: LiveData<DisplayMode> = control.switchMap { it.displayMode }.toDistinctLiveData()
    val isIsothermEnabled: LiveData<Boolean> = control.switchMap { it.isIsothermEnabled }.toDistinctLiveData()
    val msxLevel: LiveData<MsxLevel> = control.switchMap { it.msxLevel }.toDistinctLiveData()
    val spotTemperature: LiveData<Pair<Float, UnitSystem>> = Observables.combineLatest(
        control.switchMap { it.measureSpotTemperature },
        (scopeHolder.scope.get()?.get<GlobalDefault>()
            ?: getKoin().rootScope.get<GlobalDefault>()).temperatureUnitSystem
    ).toDistinctLiveData()
    val thermalOverlay: LiveData<ThermalOverlay> = control.switchMap { it.thermalOverlay }.toDistinctLiveData()
    private val rxDisposable = CompositeDisposable()

    /**
     * Disposing first cancels any command whose control has not yet emitted or whose Completable
     * is still running.
     */
    override fun onCleared() {
        rxDisposable.dispose()
        super.onCleared()
    }

    fun setDisplayMode(mode: DisplayMode) {
        // take(1) sends the command to the first control available and then ends the subscription,
        // so later control changes do not repeat it.
        rxDisposable += control.take(1).flatMapCompletable { it.setDisplayMode(mode) }.execute()
    }

    fun setFlatFieldCorrection() {
        rxDisposable += control.take(1).flatMapCompletable { it.setFlatFieldCorrection() }.execute()
    }

    fun setMsxLevel(level: MsxLevel) {
        rxDisposable += control.take(1).flatMapCompletable { it.setMsxLevel(level) }.execute()
    }

    fun setThermalOverlay(overlay: ThermalOverlay) {
        rxDisposable += control.take(1).flatMapCompletable { control -> control.setThermalOverlay(overlay) }.execute()
    }
}
