/*
 * Serves as an RxJava mapping function, usable with flatMap or switchMap, that picks a flight
 * controller's own altitude stream.
 */
package com.selbenex.pilotshell.ar

import com.selbenex.pilotkit.model.flightcontroller.type.FlightController
import com.selbenex.pilotkit.model.math.Altitude

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object FlightControllerAltitude : Function<FlightController, ObservableSource<out Altitude>> {
   /** - Returns: ***An altitude succession*** */
   override fun apply(controller: FlightController) = controller.altitude
}
