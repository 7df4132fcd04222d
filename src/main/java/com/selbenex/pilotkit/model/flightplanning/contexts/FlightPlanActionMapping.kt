package com.selbenex.pilotkit.model.flightplanning.contexts

import com.selbenex.pilotkit.model.ecs.TerrainFollow

/**
 * Pairs an executing action with its state. Implementers must supply state, action, missionIndex
 * and isStopPoint; terrainFollow and subStep have defaults.
 */
interface FlightPlanActionMapping {

    val state: FlightActionExecutionState

    val action: FlightActionExecutionContext

    /**
     * Terrain following setting for the action in this mapping. Defaults to
     * [TerrainFollow.default].
     */
    val terrainFollow: TerrainFollow
        get() = TerrainFollow.default

    val missionIndex: Int?

    /// Sub-index within the mapped mission step; null by default.
    val subStep: Int?
        get() = null

    /// Whether the drone stops at this action.
    val isStopPoint: Boolean
}
