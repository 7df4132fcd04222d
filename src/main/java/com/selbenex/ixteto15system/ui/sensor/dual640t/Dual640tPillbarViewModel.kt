/*
 * Exposes the first control of a dual thermal camera as LiveData and forwards user commands to it.
 * The camera manager comes from the scoped Koin container, falling back to the root scope. Each
 * displayed property switch-maps the shared control stream. The temperature readings are paired
 * with the unit system held in GlobalDefault. Each command takes the current control once and runs
 * one Completable, and its subscription is kept until the ViewModel is cleared. If a display-mode
 * or zoom command fails, the last sensor status is re-posted and a timeout alert is raised.
 */
package com.selbenex.ixteto15system.ui.sensor.dual640t

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.selbenex.ixteto15system.common.Ixteto15Component
import com.selbenex.ixteto15system.common.Ixteto15Timeout
import com.selbenex.ixteto15system.manager.type.Ixteto15CameraManager
import com.selbenex.ixteto15system.model.sensor.control.Dual640tControl
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.common.extension.toLiveData
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.model.sensor.control.type.StepZoomControl
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.ui.AreaAggregate
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.storage.GlobalDefault
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.concurrent.TimeUnit

class Dual640tPillbarViewModel : ViewModel(), Ixteto15Component {

    /**
     * Holds only the command subscriptions; the LiveData properties manage their own upstream
     * subscriptions.
     */
    private val rxDisposable = CompositeDisposable()

    // The camera manager may be missing; the control stream then never emits.
    private val control: Observable<Dual640tControl> =
        (scopeHolder.scope.get()?.getOrNull<Ixteto15CameraManager>()
            ?: getKoin().rootScope.getOrNull<Ixteto15CameraManager>())
            ?.getControl(0)
            .orNever()
            .ofType(Dual640tControl::class.java)

    /**
     * With switchMap, a newly emitted control replaces the subscription to the previous control's
     * flag.
     */
    val isIsothermEnabled: LiveData<Boolean> =
        control.switchMap { it.isIsothermEnabled }
            .toDistinctLiveData()

    val thermalOverlay: LiveData<ThermalOverlay> =
        control.switchMap { it.thermalOverlay }
            .toDistinctLiveData()

    /**
     * combineLatest emits only after both the temperature and the unit system have emitted. A
     * later unit change re-emits the last temperature with the new unit.
     */
    val spotTemperature: LiveData<Pair<Float, UnitSystem>> =
        Observables.combineLatest(
            control.switchMap { it.measureSpotTemperature },
            (scopeHolder.scope.get()?.get<GlobalDefault>() ?: getKoin().rootScope.get<GlobalDefault>())
                .temperatureUnitSystem
        ).toDistinctLiveData()

    val areaAggregate: LiveData<Pair<AreaAggregate, UnitSystem>> =
        Observables.combineLatest(
            control.switchMap { it.measureAreaAggregate },
            (scopeHolder.scope.get()?.get<GlobalDefault>() ?: getKoin().rootScope.get<GlobalDefault>())
                .temperatureUnitSystem
        ).toDistinctLiveData()

    // Merges idle state, display mode and zoom factor into one value.
    private val idleModeZoom: MediatorLiveData<Triple<Boolean?, DisplayMode?, Float?>> =
        MediatorLiveData<Triple<Boolean?, DisplayMode?, Float?>>().also { liveData ->
            liveData.addSource(control.switchMap { it.displayMode }.toLiveData()) {
                // Each source rewrites one slot and copies the other two, so slots stay null until
                // their source emits. For example, if the display mode arrives first, the value is
                // Triple(null, mode, null).
                liveData.value = Triple(
                    liveData.value?.first,
                    it,
                    liveData.value?.third
                )
            }
            // Only isIdle is kept from the sensor state.
            liveData.addSource(control.switchMap { it.sensorState }.toDistinctLiveData()) {
                liveData.value = Triple(
                    it.isIdle,
                    liveData.value?.second,
                    liveData.value?.third
                )
            }
            liveData.addSource(
                control.switchMap { it.zoomFactor }.toDistinctLiveData(.01F)
            ) { liveData.value = Triple(liveData.value?.first, liveData.value?.second, it) }
        }

    val sensorStatus: LiveData<Triple<Boolean?, DisplayMode?, Float?>> = idleModeZoom

    /**
     * Re-posts the current status unchanged, so observers receive the last known values again. It
     * then posts the timeout alert through AlertService.
     */
    private val reset: (Throwable) -> Unit = { _ ->
        idleModeZoom.value?.let { idleModeZoom.postValue(it) }
        (scopeHolder.scope.get()?.get<AlertService>() ?: getKoin().rootScope.get<AlertService>())
            .postAlert(Ixteto15Timeout.alert)
    }

    /**
     * Disposing also cancels any command still in flight.
     */
    override fun onCleared() {
        rxDisposable.dispose()
    }

    fun setDisplayMode(mode: DisplayMode) {
        // take(1) uses the control available now and then completes. If no control ever emits, the
        // command never runs.
        rxDisposable += control.take(1)
            .flatMapCompletable { it.setDisplayMode(mode) }
            .execute(reset)
    }

    fun setFlatFieldCorrection() {
        // No error handler is passed here, so a failure triggers neither the re-post nor the
        // alert.
        rxDisposable += control.take(1)
            .flatMapCompletable { it.setFlatFieldCorrection() }
            .execute()
    }

    fun setThermalOverlay(overlay: ThermalOverlay) {
        rxDisposable += control.take(1)
            .flatMapCompletable { it.setThermalOverlay(overlay) }
            .execute()
    }

    /**
     * Each call requests one zoom-in step. The cast and the 5-second timeout both surface as
     * errors, so either one runs reset.
     */
    fun toggleZoom() {
        rxDisposable += control.take(1)
            .flatMapCompletable { (it as StepZoomControl).stepZoom(ZoomCommand.In()) }
            .timeout(5, TimeUnit.SECONDS)
            .execute(reset)
    }
}
