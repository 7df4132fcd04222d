/*
 * Binds the generic flight log manager to the shared FlightLog model.
 */
package com.selbenex.dji4system.manager.type

import com.selbenex.pilotkit.manager.flightlog.FlightLogManager
import com.selbenex.pilotkit.model.FlightLog

interface DpsFlightLogManager : FlightLogManager<FlightLog>
