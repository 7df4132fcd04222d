/*
 * Streams WindSpeed values through an Observable for implementers that report wind.
 */
package com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller

import com.selbenex.pilotkit.model.flightcontroller.WindSpeed
import io.reactivex.rxjava3.core.Observable

interface WindCapable {
    val windSpeed: Observable<WindSpeed>
}
