/*
 * Maps a flight controller to its location stream. The ObservableSource return type fits RxJava's
 * flatMap-style operators, which subscribe to the source that is returned.
 */
package com.selbenex.dji5system.model.accessory

import com.selbenex.dji5system.model.flightcontroller.type.Dji5FlightController
import com.selbenex.pilotkit.model.flightplanning.Location
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

private object GenericAccessoryDroneLocation : Function<Dji5FlightController, ObservableSource<out Location>> {
    override fun apply(
        flightController: Dji5FlightController
    ): ObservableSource<out Location> = flightController.location
}
