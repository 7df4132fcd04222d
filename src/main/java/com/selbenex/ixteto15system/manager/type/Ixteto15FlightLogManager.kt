package com.selbenex.ixteto15system.manager.type

import com.selbenex.pilotkit.manager.flightlog.FlightLogManager
import com.selbenex.pilotkit.model.FlightLog

/**
 * Uses the shared FlightLog model rather than an Ixteto15-specific log type.
 */
interface Ixteto15FlightLogManager : FlightLogManager<FlightLog>
