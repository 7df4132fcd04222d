/*
 * Flight controller manager for the ops hub. Its init passes the constructor's controller to
 * acceptConnected, so that controller is reported as connected as soon as the manager exists.
 */
package com.selbenex.pilotcore.manager.hub.ops

import com.selbenex.pilotkit.manager.AbstractComponentManager
import com.selbenex.pilotkit.manager.flightcontroller.FlightControllerManager
import com.selbenex.pilotkit.model.flightcontroller.type.FlightController

class BaseOpsHubFlightControllerManager(flightController: FlightController) :
    AbstractComponentManager<FlightController>(),
    FlightControllerManager<FlightController> {
    init {
        acceptConnected(flightController)
    }
}
