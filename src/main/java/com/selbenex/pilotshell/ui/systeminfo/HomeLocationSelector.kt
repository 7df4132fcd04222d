/*
 * Maps a flight controller to its stream of optional home locations. The Optional lets the stream
 * report that no home is set, and this shape matches the second argument of NearHomeChecker.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightcontroller.type.FlightController
import com.selbenex.pilotkit.model.flightplanning.Location

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

object HomeLocationSelector : Function<FlightController, ObservableSource<out Optional<Location>>> {
    override fun apply(it: FlightController): ObservableSource<out Optional<Location>> {
        return it.homeLocation
    }
}
