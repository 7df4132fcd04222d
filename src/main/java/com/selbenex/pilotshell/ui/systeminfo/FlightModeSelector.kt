/*
 * An Rx Function that turns an aircraft into its stream of flight modes. It returns a source, so
 * it fits switching or flattening operators.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.model.FlightMode
import com.selbenex.pilotkit.model.aircraft.Aircraft

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

object FlightModeSelector : Function<Aircraft, ObservableSource<FlightMode>> {
    override fun apply(t: Aircraft): ObservableSource<FlightMode> {
        return t.flightMode
    }
}
