/*
 * Holds one flight-plan action's execution record for this platform as an immutable value that
 * implements FlightPlanActionMapping. subStep defaults to null and terrainFollow to
 * TerrainFollow.default when callers leave them out.
 */
package com.selbenex.dji5system.model.flightplanning

import com.selbenex.pilotkit.model.ecs.TerrainFollow
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionState
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanActionMapping

data class Dji5Mapping(override val action: FlightActionExecutionContext,
                       override val isStopPoint: Boolean,
                       override val missionIndex: Int?,
                       override val state: FlightActionExecutionState,
                       override val subStep: Int? = null,
                       override val terrainFollow: TerrainFollow = TerrainFollow.default) : FlightPlanActionMapping
