/*
 * Wraps the single remote controller it is given and reports it as connected when constructed.
 */
package com.selbenex.ixteto15system.manager

import com.selbenex.ixteto15system.manager.type.Ixteto15RemoteControllerManager
import com.selbenex.ixteto15system.model.remotecontroller.Ixteto15RemoteController
import com.selbenex.pilotkit.manager.AbstractComponentManager

class BaseIxteto15RemoteControllerManager(remoteController: Ixteto15RemoteController) :
    AbstractComponentManager<Ixteto15RemoteController>(), Ixteto15RemoteControllerManager {

    init {
        acceptConnected(remoteController)
    }

    /**
     * Destroys the remote controller before the base class handles the disconnect.
     */
    override fun acceptDisconnected(component: Ixteto15RemoteController) {
        component.destroy()
        super.acceptDisconnected(component)
    }
}
