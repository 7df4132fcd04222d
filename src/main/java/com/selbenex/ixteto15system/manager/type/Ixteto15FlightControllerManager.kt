package com.selbenex.ixteto15system.manager.type

import com.selbenex.ixteto15system.model.flightcontroller.type.Ixteto15FlightController
import com.selbenex.pilotkit.manager.flightcontroller.FlightControllerManager

/**
 * Binds the generic flight controller manager to Ixteto15FlightController.
 */
interface Ixteto15FlightControllerManager : FlightControllerManager<Ixteto15FlightController>
