/*
 * Keeps one flight controller in the shared component manager. The controller passed in is marked
 * as connected during construction, and on disconnection it is destroyed before the base class
 * handles the event.
 */
package com.selbenex.ixteto20system.manager

import com.selbenex.ixteto20system.manager.type.Ixteto20FlightControllerManager
import com.selbenex.ixteto20system.model.flightcontroller.Ixteto20FlightController
import com.selbenex.pilotkit.manager.AbstractComponentManager

class BaseIxteto20FlightControllerManager(flightController: Ixteto20FlightController) :
    AbstractComponentManager<Ixteto20FlightController>(), Ixteto20FlightControllerManager {

    init {
        acceptConnected(flightController)
    }

    override fun acceptDisconnected(component: Ixteto20FlightController) {
        // Destroy is called before the superclass call, so the controller is torn down before the
        // base class processes its disconnection.
        component.destroy()
        super.acceptDisconnected(component)
    }
}
