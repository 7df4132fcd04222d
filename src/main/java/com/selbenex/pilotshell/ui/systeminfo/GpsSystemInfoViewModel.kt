/*
 * Publishes the connected aircraft's location, GPS signal level and satellite count as LiveData
 * for a screen to observe. All three values come from one shared stream of flight controllers,
 * which emits only while the system state is Connected. With switchMap, a newly emitted controller
 * replaces the previous controller's inner streams. Every result passes through toDistinctLiveData
 * before being exposed.
 */
package com.selbenex.pilotshell.ui.systeminfo

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.model.Signal
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.flightcontroller.type.FlightController
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.storage.CoordinateSystem
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotkit.storage.GlobalDefault
import com.selbenex.pilotshell.common.PilotShellComponent

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables

import org.koin.core.get

class GpsSystemInfoViewModel : ViewModel(), PilotShellComponent {

    /**
     * ofType filters out states other than Connected, so they never reach switchMap and do not
     * cancel the current controller's stream.
     */
    private val flightController: Observable<FlightController> =
        get<SystemService>().systemState
            .ofType(SystemState.Connected::class.java)
            .switchMap { it.system.aircraft.flightControllerManager.connected }

    /**
     * combineLatest waits until both the location and the coordinate system have emitted, then
     * re-pairs the latest of each whenever either one changes.
     */
    val droneLocation: LiveData<Pair<Location, CoordinateSystem>> =
        Observables.combineLatest(
            flightController.switchMap { it.location },
            get<GlobalDefault>().coordinateSystem
        ).toDistinctLiveData()

    /**
     * Only the level of each Signal is kept; the rest of the signal is dropped.
     */
    val gpsLevel: LiveData<Signal.Level> =
        flightController
            .switchMap { it.gpsLevel }
            .map { signal -> signal.level }
            .toDistinctLiveData()

    val satelliteCount: LiveData<Int> =
        flightController.switchMap { it.satellites }.toDistinctLiveData()
}
