/*
 * Maps an aircraft to its flight controller manager's connected stream, so a flattening operator
 * can follow the controllers connected on each aircraft.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.model.aircraft.Aircraft
import com.selbenex.pilotkit.model.flightcontroller.type.FlightController

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

object FlightControllerSourceMapper : Function<Aircraft, ObservableSource<out FlightController>> {
    override fun apply(aircraft: Aircraft): ObservableSource<out FlightController>
            = aircraft.flightControllerManager.connected
}
