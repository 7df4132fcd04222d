/*
 * Search execution context whose action is narrowed to FlightPlanSar.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

import com.selbenex.pilotkit.model.flightplanning.FlightPlanSar

interface SarActionExecutionContext : FlightActionExecutionContext, SarActionContext {
    override val action: FlightPlanSar
}
