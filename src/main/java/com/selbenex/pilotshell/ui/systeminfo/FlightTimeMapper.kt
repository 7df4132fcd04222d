/*
 * Maps a flight controller to its remainingFlightTime stream, so a flattening operator can follow
 * each controller's remaining flight time.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.model.flightcontroller.type.FlightController

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

object FlightTimeMapper : Function<FlightController, ObservableSource<out Int>> {
    override fun apply(flightController: FlightController) = flightController.remainingFlightTime
}
