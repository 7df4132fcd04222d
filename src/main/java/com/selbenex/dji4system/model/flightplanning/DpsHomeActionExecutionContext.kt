/*
 * Provides one shared home action context with an empty FlightPlanHome; the private constructor
 * makes instance the only one, and the flight plan context reports it as the step after the last
 * action.
 */
package com.selbenex.dji4system.model.flightplanning

import com.selbenex.pilotkit.model.flightplanning.FlightPlanHome
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.contexts.BaseFlightActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.HomeActionExecutionContext

/**
 * Dummy home context.
 */
class DpsHomeActionExecutionContext private constructor(): BaseFlightActionExecutionContext<FlightPlanHome>(FlightPlanHome()),
	HomeActionExecutionContext {
	companion object {
		val instance = DpsHomeActionExecutionContext()
	}

	override val location = Location("null")
}
