/*
 * Parallel search execution context whose action is narrowed to FlightPlanParallelSearch.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

import com.selbenex.pilotkit.model.flightplanning.FlightPlanParallelSearch

interface ParallelSearchActionExecutionContext : FlightActionExecutionContext, ParallelSearchActionContext {
    override val action: FlightPlanParallelSearch
}
