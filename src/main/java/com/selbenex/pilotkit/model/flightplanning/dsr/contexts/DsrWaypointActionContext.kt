/*
 * Marks waypoint action contexts used by DSR plans; it adds no members.
 */
package com.selbenex.pilotkit.model.flightplanning.dsr.contexts

import com.selbenex.pilotkit.model.flightplanning.contexts.WaypointActionContext

interface DsrWaypointActionContext : WaypointActionContext
