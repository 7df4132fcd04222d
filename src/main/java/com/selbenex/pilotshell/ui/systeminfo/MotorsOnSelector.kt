/*
 * An Rx Function that turns a flight controller into its stream of motors-on flags, for use with
 * switching or flattening operators.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.model.flightcontroller.type.FlightController

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

object MotorsOnSelector : Function<FlightController, ObservableSource<out Boolean>> {
    override fun apply(it: FlightController): ObservableSource<out Boolean> {
        return it.motorsOn
    }
}
