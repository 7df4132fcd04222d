/*
 * Maps a flight controller to its gpsLevel signal stream; those Signal items are the input that
 * GpsLevelPairMapper accepts.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.model.Signal
import com.selbenex.pilotkit.model.flightcontroller.type.FlightController

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

object GpsLevelSourceMapper : Function<FlightController, ObservableSource<out Signal>> {
    override fun apply(flightController: FlightController) = flightController.gpsLevel
}
