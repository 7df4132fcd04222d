/*
 * Wraps the single flight controller it is given and reports it as connected when constructed.
 */
package com.selbenex.ixteto15system.manager

import com.selbenex.ixteto15system.manager.type.Ixteto15FlightControllerManager
import com.selbenex.ixteto15system.model.flightcontroller.type.Ixteto15FlightController
import com.selbenex.pilotkit.manager.AbstractComponentManager

class BaseIxteto15FlightControllerManager(flightController: Ixteto15FlightController) :
    AbstractComponentManager<Ixteto15FlightController>(), Ixteto15FlightControllerManager {

    init {
        acceptConnected(flightController)
    }

    /**
     * Destroys the controller before the base class handles the disconnect.
     */
    override fun acceptDisconnected(component: Ixteto15FlightController) {
        component.destroy()
        super.acceptDisconnected(component)
    }
}
