/*
 * Binds the generic FlightLogManager to the shared FlightLog model without adding members.
 */
package com.selbenex.dji5system.manager.type

import com.selbenex.pilotkit.manager.flightlog.FlightLogManager
import com.selbenex.pilotkit.model.FlightLog

interface Dji5FlightLogManager :
    FlightLogManager<FlightLog>
