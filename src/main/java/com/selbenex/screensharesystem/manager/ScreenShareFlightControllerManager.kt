/*
 * Flight controller manager whose components are ScreenShareFlightController instances, used for
 * screen sharing.
 */
package com.selbenex.screensharesystem.manager

import com.selbenex.pilotkit.manager.flightcontroller.FlightControllerManager
import com.selbenex.screensharesystem.model.ScreenShareFlightController

interface ScreenShareFlightControllerManager :
    FlightControllerManager<ScreenShareFlightController>
