/*
 * Combines the FlightController contract with Destroyable, so screen-share flight controllers can
 * be destroyed.
 */
package com.selbenex.screensharesystem.model

import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.flightcontroller.type.FlightController

interface ScreenShareFlightController : FlightController, Destroyable
