/*
 * Sector search execution context whose action is narrowed to FlightPlanSectorSearch for typed
 * access.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

import com.selbenex.pilotkit.model.flightplanning.FlightPlanSectorSearch

interface SectorSearchActionExecutionContext : FlightActionExecutionContext, SectorSearchActionContext {
    override val action: FlightPlanSectorSearch
}
