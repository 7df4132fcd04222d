package com.selbenex.dji5system.model.flightplanning

import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanExecutionContext

/**
 * An extension of [FlightPlanExecutionContext] with additional information of:
 * 1. Home location of the drone.
 * 2. Total time required for executing current and future actions.
 * 3. Total distance to reach destination of current and future actions.
 */
interface Dji5FlightPlanExecutionContext: FlightPlanExecutionContext {
	/**
	 * Nullable, so callers must handle a flight plan without a known home location.
	 */
	val homeLocationValue: Location?
	val flightTimeValue: Float
	val distanceValue: Float
	val currentActionValue: FlightActionExecutionContext?
}
