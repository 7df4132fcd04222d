/*
 * Gives DSR waypoints an edit context typed as DsrWaypointActionEditContext, reusing the waypoint
 * editing behaviour of WaypointActionEditContextImpl unchanged.
 */
package com.selbenex.pilotcore.model.flightplanning.contexts

import com.selbenex.pilotkit.model.flightplanning.FlightPlanDsrWaypoint
import com.selbenex.pilotkit.model.flightplanning.dsr.contexts.DsrWaypointActionEditContext

class DsrWaypointActionEditContextImpl(
    action: FlightPlanDsrWaypoint,
    addedToPlan: Boolean
) : WaypointActionEditContextImpl(action, addedToPlan), DsrWaypointActionEditContext
