/*
 * Maps a connected system state to the connected source of the aircraft's flight controller
 * manager. Because it returns an ObservableSource for each input, it fits flatMap-style operators.
 */
package com.selbenex.pilotshell.ar

import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.flightcontroller.type.FlightController

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object ConnectedFlightController : Function<SystemState.Connected, ObservableSource<out FlightController>> {
    override fun apply(t: SystemState.Connected): ObservableSource<out FlightController> {
        return t.system.aircraft.flightControllerManager.connected
    }
}
