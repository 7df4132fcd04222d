/*
 * Exposes a flight controller's attitude source as an RxJava Function, letting a flattening
 * operator turn each controller emission into that controller's attitude stream.
 */
package com.selbenex.pilotshell.ar

import com.selbenex.pilotkit.model.flightcontroller.type.FlightController
import com.selbenex.pilotkit.model.math.Attitude

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object FlightControllerAttitude : Function<FlightController, ObservableSource<out Attitude>> {
    override fun apply(t: FlightController): ObservableSource<out Attitude> {
        return t.attitude
    }
}
