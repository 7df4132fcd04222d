/*
 * Specializes FlightControllerManager for Dji5FlightController and adds isConnected, a stream of
 * the controller's connection status.
 */
package com.selbenex.dji5system.manager.type

import com.selbenex.dji5system.model.flightcontroller.type.Dji5FlightController
import com.selbenex.pilotkit.manager.flightcontroller.FlightControllerManager
import io.reactivex.rxjava3.core.Observable

interface Dji5FlightControllerManager :
    FlightControllerManager<Dji5FlightController> {


    val isConnected: Observable<Boolean>
}
