/*
 * Declares a manager type for remote controllers that adds no members beyond the generic component
 * manager.
 */
package com.selbenex.pilotkit.manager.remotecontroller

import com.selbenex.pilotkit.manager.ComponentManager
import com.selbenex.pilotkit.model.remotecontroller.RemoteController

interface RemoteControllerManager<T : RemoteController> : ComponentManager<T> {
}
