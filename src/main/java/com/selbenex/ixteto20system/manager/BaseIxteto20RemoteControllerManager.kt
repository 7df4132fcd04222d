/*
 * Keeps one remote controller in the shared component manager. The controller passed in is marked
 * as connected during construction, and on disconnection it is destroyed before the base class
 * handles the event.
 */
package com.selbenex.ixteto20system.manager

import com.selbenex.ixteto20system.manager.type.Ixteto20RemoteControllerManager
import com.selbenex.ixteto20system.model.remotecontroller.Ixteto20RemoteController
import com.selbenex.pilotkit.manager.AbstractComponentManager

class BaseIxteto20RemoteControllerManager(remoteController: Ixteto20RemoteController) :
    AbstractComponentManager<Ixteto20RemoteController>(), Ixteto20RemoteControllerManager {

    init {
        acceptConnected(remoteController)
    }

    override fun acceptDisconnected(component: Ixteto20RemoteController) {
        // Destroy is called before the superclass call, so the remote controller is torn down
        // before the base class processes its disconnection.
        component.destroy()
        super.acceptDisconnected(component)
    }
}
