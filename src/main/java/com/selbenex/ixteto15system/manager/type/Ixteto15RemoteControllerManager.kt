package com.selbenex.ixteto15system.manager.type

import com.selbenex.ixteto15system.model.remotecontroller.Ixteto15RemoteController
import com.selbenex.pilotkit.manager.remotecontroller.RemoteControllerManager

/**
 * Binds the generic remote controller manager to Ixteto15RemoteController.
 */
interface Ixteto15RemoteControllerManager : RemoteControllerManager<Ixteto15RemoteController>
