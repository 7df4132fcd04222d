/*
 * Exposes the compass calibration progress of the connected aircraft's flight controller to the
 * UI, and lets the UI start or stop calibration. Every stream begins from the shared
 * flight-controller observable and keeps only CalibratableCompass instances, so controllers that
 * cannot calibrate produce nothing. Start and stop each act on the first such controller, and
 * their subscriptions are held in a composite that onCleared disposes.
 */
package com.selbenex.pilotshell.ui.drone

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.compass.CalibratableCompass
import com.selbenex.pilotkit.model.compass.CompassCalibrationStatus
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotshell.common.PilotShellComponent
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.ofType
import io.reactivex.rxjava3.kotlin.plusAssign
import org.koin.core.get

class CompassCalibrationViewModel : ViewModel(), PilotShellComponent {

    // Flight controller of the currently connected system; never emits while disconnected.
    private val rxFlightController =
        get<SystemService>().systemState
            .ofType<SystemState.Connected>()
            .switchMap { it.system.aircraft.flightControllerManager.connected }
            .orNever()

    private val rxDisposable = CompositeDisposable()

    /**
     * Repeated statuses are dropped and None is filtered out, so observers only receive an actual
     * calibration status.
     */
    val state: LiveData<CompassCalibrationStatus> = rxFlightController
        .ofType<CalibratableCompass>()
        .switchMap { it.compassCalibrationStatus }
        .distinctUntilChanged()
        .filter { it != CompassCalibrationStatus.None }
        .toDistinctLiveData()

    private val isCancelable: LiveData<Boolean> = rxFlightController
        .ofType<CalibratableCompass>()
        .switchMap { it.isCompassCalibrationCancelable }
        .toDistinctLiveData()

    fun isCancelable(): LiveData<Boolean> {
        return isCancelable
    }

    override fun onCleared() {
        rxDisposable.dispose()
    }

    fun startCalibration() {
        // take(1) makes this a one-shot command on the current controller; if no calibratable
        // controller has arrived yet, the command waits until one does.
        rxDisposable += rxFlightController
            .ofType<CalibratableCompass>()
            .take(1)
            .flatMapCompletable { it.startCompassCalibration() }
            .execute()
    }

    fun stopCalibration() {
        rxDisposable += rxFlightController
            .ofType<CalibratableCompass>()
            .take(1)
            .flatMapCompletable { it.stopCompassCalibration() }
            .execute()
    }
}
