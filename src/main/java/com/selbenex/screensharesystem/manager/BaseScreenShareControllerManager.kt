/*
 * Registers the given remote controller as connected at construction and never disconnects it.
 */
package com.selbenex.screensharesystem.manager

import com.selbenex.pilotkit.manager.AbstractComponentManager

internal class BaseScreenShareControllerManager(remoteController: ScreenShareRemoteController) :
    AbstractComponentManager<ScreenShareRemoteController>(), ScreenShareControllerManager {

    init {
        acceptConnected(remoteController)
    }
}
