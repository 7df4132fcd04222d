/*
 * Remote controller manager for the ops hub with no members of its own; all behavior comes from
 * AbstractComponentManager.
 */
package com.selbenex.pilotcore.manager.hub.ops

import com.selbenex.pilotkit.manager.AbstractComponentManager
import com.selbenex.pilotkit.manager.remotecontroller.RemoteControllerManager
import com.selbenex.pilotkit.model.remotecontroller.RemoteController

class BaseOpsHubRemoteControllerManager :
    AbstractComponentManager<RemoteController>(),
    RemoteControllerManager<RemoteController>
