package com.selbenex.ixteto20system.manager.type

import com.selbenex.pilotkit.manager.flightlog.FlightLogManager
import com.selbenex.pilotkit.model.FlightLog

/**
 * Uses the common FlightLog model rather than an Ixteto20-specific one.
 */
interface Ixteto20FlightLogManager : FlightLogManager<FlightLog>
