/*
 * Maps a flight controller to its stream of current locations. Unlike the home stream these values
 * are not optional, which matches the first argument of NearHomeChecker.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.model.flightcontroller.type.FlightController
import com.selbenex.pilotkit.model.flightplanning.Location

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

object LocationSelector : Function<FlightController, ObservableSource<out Location>> {
    override fun apply(it: FlightController): ObservableSource<out Location> {
        return it.location
    }
}
