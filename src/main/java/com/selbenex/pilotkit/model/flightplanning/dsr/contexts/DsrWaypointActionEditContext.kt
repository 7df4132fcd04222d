/*
 * Joins the DSR action, DSR waypoint and waypoint editing interfaces into one type, with no new
 * members.
 */
package com.selbenex.pilotkit.model.flightplanning.dsr.contexts

import com.selbenex.pilotkit.model.flightplanning.contexts.WaypointActionEditContext

interface DsrWaypointActionEditContext : DsrFlightActionEditContext, DsrWaypointActionContext, WaypointActionEditContext
