/*
 * Maps a flight controller to its homeLocation source of Optional locations. The source is
 * returned as is, so any unwrapping of the Optional is left to later operators.
 */
package com.selbenex.pilotshell.ar

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightcontroller.type.FlightController
import com.selbenex.pilotkit.model.flightplanning.Location

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object FlightControllerHomeLocation : Function<FlightController, ObservableSource<out Optional<Location>>> {
    override fun apply(t: FlightController): ObservableSource<out Optional<Location>> {
        return t.homeLocation
    }
}
