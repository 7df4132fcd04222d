/*
 * Line search execution context whose action is narrowed to FlightPlanLineSearch for typed access.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

import com.selbenex.pilotkit.model.flightplanning.FlightPlanLineSearch

interface LineSearchActionExecutionContext : FlightActionExecutionContext, LineSearchActionContext {
    override val action: FlightPlanLineSearch
}
