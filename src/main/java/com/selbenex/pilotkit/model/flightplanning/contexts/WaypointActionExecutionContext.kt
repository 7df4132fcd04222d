/*
 * Execution-time waypoint context that narrows its action to FlightPlanWaypoint.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

import com.selbenex.pilotkit.model.flightplanning.FlightPlanWaypoint

interface WaypointActionExecutionContext : FlightActionExecutionContext, WaypointActionContext {
    override val action: FlightPlanWaypoint
}
