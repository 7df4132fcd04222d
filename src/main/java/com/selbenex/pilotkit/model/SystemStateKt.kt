@file:JvmName("SystemStateKt")

package com.selbenex.pilotkit.model

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.mapNull
import com.selbenex.pilotkit.model.flightcontroller.type.FlightController
import io.reactivex.rxjava3.core.Observable

/**
 * Switches to the latest [SystemState.Connected] and [SystemState.Disconnected] state events and
 * checks for connectivity changes within each.
 *
 * @return An observable that emits the last [FlightController] that was connected, or an empty
 * [Optional] if disconnected.
 */
fun Observable<SystemState>.flightController(): Observable<Optional<FlightController>> {
    // switchMap drops the previous inner stream on each new state. A disconnect therefore stops
    // the old flight controller's connectivity updates and emits an empty Optional.
    return switchMap { state: SystemState ->
        when(state){
            //Disconnected
            SystemState.Disconnected -> { Observable.just(Optional()) }
            //Connected
            is SystemState.Connected -> {
                //Observe flightController connectivity changes
                val flightController = state.system.aircraft.flightControllerManager
                flightController.connected.mapNull()
            }
        }
    }
}
