/*
 * Home execution context that wraps a new FlightPlanHome and carries a given location. The
 * companion keeps one shared default instance.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

import com.selbenex.pilotkit.model.flightplanning.FlightPlanHome
import com.selbenex.pilotkit.model.flightplanning.Location

class BaseHomeActionExecutionContext(override val location: Location) : BaseFlightActionExecutionContext<FlightPlanHome>(
    FlightPlanHome()
), HomeActionExecutionContext {

    companion object {
        /**
         * Built once when the companion is initialised and returned on every access to instance.
         */
        private val defaultInstance = BaseHomeActionExecutionContext(Location("null"))
        val instance: BaseHomeActionExecutionContext
            get() = defaultInstance
    }
}
