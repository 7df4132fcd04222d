/*
 * Exposes the dual camera sensor's state to the UI and forwards user commands to it. A DualControl
 * stream, taken from the camera manager's control at index 0, feeds the thermal overlay LiveData
 * and a mediator that merges the idle flag, display mode and zoom factor into one triple. Each
 * command takes the current control once, runs its completable, and is held in a shared
 * CompositeDisposable that is disposed when the view model is cleared. Failed display mode changes
 * and zoom steps re-post the last sensor status and post a timeout alert.
 */
package com.selbenex.ixteto15system.ui.sensor.dual

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.selbenex.ixteto15system.common.Ixteto15Component
import com.selbenex.ixteto15system.common.Ixteto15Timeout
import com.selbenex.ixteto15system.manager.type.Ixteto15CameraManager
import com.selbenex.ixteto15system.model.sensor.control.DualControl
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.common.extension.toLiveData
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.model.sensor.control.type.StepZoomControl
import com.selbenex.pilotkit.service.alert.AlertService
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.ofType
import io.reactivex.rxjava3.kotlin.plusAssign
import org.koin.core.KoinApplication
import org.koin.core.scope.Scope
import org.koin.ext.getFullName
import java.util.concurrent.TimeUnit

class DualPillbarViewModel : ViewModel(), Ixteto15Component {

    // Looks up the camera manager in the current scope first, then in the root scope; a missing one gives no control.
    private val control = run {
        val scope: Scope? = scopeHolder.scope.get()
        val manager = scope?.let {
            try {
                it.get<Ixteto15CameraManager>()
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for ${Ixteto15CameraManager::class.getFullName()}")
                null
            }
        } ?: try {
            getKoin().rootScope.get<Ixteto15CameraManager>()
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for ${Ixteto15CameraManager::class.getFullName()}")
            null
        }
        // Only emissions that are DualControl instances pass through.
        manager?.getControl(0).orNever().ofType<DualControl>()
    }
    private val rxDisposable = CompositeDisposable()
    /**
     * Error handler for the display mode and zoom commands. Re-posting the current status makes
     * observers redraw from the last known state, and then a timeout alert is posted. It reads
     * idleModeZoom, which is initialised further down, so it must only run after construction.
     */
    private val reset: (Throwable) -> Unit = { _ ->
        idleModeZoom.value?.let(idleModeZoom::postValue)
        val scope: Scope? = scopeHolder.scope.get()
        val alertService = scope?.get<AlertService>() ?: getKoin().rootScope.get<AlertService>()
        alertService.postAlert(Ixteto15Timeout.alert)
    }

    val sensorStatus: LiveData<Triple<Boolean?, DisplayMode?, Float?>>

    val thermalOverlay: LiveData<ThermalOverlay> =
        control.switchMap(DualControl::thermalOverlay).toDistinctLiveData()

    private val idleModeZoom = run {
        val displayMode = control.switchMap(DualControl::displayMode).toLiveData()
        val sensorState = control.switchMap(DualControl::sensorState).toDistinctLiveData()
        val zoomFactor = control.switchMap(DualControl::zoomFactor).toDistinctLiveData(0.01f)
        // Each source replaces only its own slot and keeps the other two from the current value,
        // so a slot stays null until its source emits. For example, a first display mode gives
        // Triple(null, mode, null).
        val state = MediatorLiveData<Triple<Boolean?, DisplayMode?, Float?>>()
        state.addSource(displayMode) { state.value = Triple(state.value?.first, it, state.value?.third) }
        state.addSource(sensorState) { state.value = Triple(it.isIdle, state.value?.second, state.value?.third) }
        state.addSource(zoomFactor) { state.value = Triple(state.value?.first, state.value?.second, it) }
        state
    }

    init {
        // This is assigned here rather than at its declaration because idleModeZoom is declared
        // below it and would still be null at that point.
        sensorStatus = idleModeZoom
    }

    /**
     * Cancels any command still in flight.
     */
    override fun onCleared() = rxDisposable.dispose()

    /**
     * Set the [DisplayMode] for the camera.
     */
    fun setDisplayMode(mode: DisplayMode) {
        // take(1) runs the command once against the current control and lets the chain complete.
        rxDisposable += control.take(1).flatMapCompletable { it.setDisplayMode(mode) }.execute(reset)
    }

    /**
     * Calibrate the camera with a flat field correction.
     */
    fun setFlatFieldCorrection() {
        // No reset handler is passed here, so a failure neither re-posts the status nor posts the
        // alert; the same holds for setThermalOverlay.
        rxDisposable += control.take(1).flatMapCompletable { it.setFlatFieldCorrection() }.execute()
    }

    /**
     * Set the status of the thermal overlay.
     */
    fun setThermalOverlay(overlay: ThermalOverlay) {
        rxDisposable += control.take(1).flatMapCompletable { it.setThermalOverlay(overlay) }.execute()
    }

    /**
     * Step the zoom of the sensor in, giving up after five seconds.
     */
    fun toggleZoom() {
        // The timeout also covers the wait for the control. Only ZoomCommand.In is sent, and the
        // cast requires the control to also be a StepZoomControl.
        rxDisposable += control
            .take(1)
            .flatMapCompletable { (it as StepZoomControl).stepZoom(ZoomCommand.In()) }
            .timeout(5, TimeUnit.SECONDS)
            .execute(reset)
    }
}
