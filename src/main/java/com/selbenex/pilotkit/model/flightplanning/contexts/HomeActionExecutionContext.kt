/*
 * Execution context for the home action, which also carries a non-null location.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

import com.selbenex.pilotkit.model.flightplanning.Location

interface HomeActionExecutionContext : FlightActionExecutionContext {
    val location: Location
}
