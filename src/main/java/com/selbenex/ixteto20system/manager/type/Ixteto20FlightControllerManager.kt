package com.selbenex.ixteto20system.manager.type

import com.selbenex.ixteto20system.model.flightcontroller.Ixteto20FlightController
import com.selbenex.pilotkit.manager.flightcontroller.FlightControllerManager

/**
 * Binds the generic flight controller manager to the Ixteto20 controller model.
 */
interface Ixteto20FlightControllerManager : FlightControllerManager<Ixteto20FlightController>
