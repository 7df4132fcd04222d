/*
 * Declares the flight controller manager, which adds a Boolean connection stream to the generic
 * manager bound to DpsFlightController.
 */
package com.selbenex.dji4system.manager.type

import com.selbenex.dji4system.model.flightcontroller.DpsFlightController
import com.selbenex.pilotkit.manager.flightcontroller.FlightControllerManager

import io.reactivex.rxjava3.core.Observable

interface DpsFlightControllerManager : FlightControllerManager<DpsFlightController> {
    val isConnected: Observable<Boolean>
}
