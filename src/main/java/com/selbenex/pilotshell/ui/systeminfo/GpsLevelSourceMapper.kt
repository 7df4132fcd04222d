package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.model.Signal
import com.selbenex.pilotkit.model.flightcontroller.type.FlightController

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

object GpsLevelSourceMapper : Function<FlightController, ObservableSource<out Signal?>> {
    /**
     * The element type is a nullable Signal, so subscribers must allow a missing GPS level.
     */
    override fun apply(flightController: FlightController) = flightController.gpsLevel
}
