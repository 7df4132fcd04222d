package com.selbenex.ixteto20system.manager.type

import com.selbenex.ixteto20system.model.remotecontroller.Ixteto20RemoteController
import com.selbenex.pilotkit.manager.remotecontroller.RemoteControllerManager

/**
 * Binds the generic remote controller manager to the Ixteto20 model.
 */
interface Ixteto20RemoteControllerManager : RemoteControllerManager<Ixteto20RemoteController>
