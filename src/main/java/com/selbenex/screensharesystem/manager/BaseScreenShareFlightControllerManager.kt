/*
 * Registers the given flight controller as connected at construction; destroy tears that
 * controller down before the base manager's own teardown.
 */
package com.selbenex.screensharesystem.manager

import com.selbenex.pilotkit.manager.AbstractComponentManager
import com.selbenex.screensharesystem.model.ScreenShareFlightController

internal class BaseScreenShareFlightControllerManager(
    private val flightController: ScreenShareFlightController
) : AbstractComponentManager<ScreenShareFlightController>(), ScreenShareFlightControllerManager {

    init {
        acceptConnected(flightController)
    }

    override fun destroy() {
        flightController.destroy()
        super.destroy()
    }
}
