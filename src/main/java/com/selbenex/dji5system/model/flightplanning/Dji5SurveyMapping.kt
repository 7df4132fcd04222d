/*
 * Holds the record for one survey action. It copies the shared fields from a Dji5Mapping and adds
 * a survey sub-step, a capture-path flag and a terrain-follow setting.
 */
package com.selbenex.dji5system.model.flightplanning

import com.selbenex.pilotkit.model.ecs.TerrainFollow
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionState
import com.selbenex.pilotkit.model.flightplanning.contexts.SurveyActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SurveyActionMapping

data class Dji5SurveyMapping(
    override val action: SurveyActionExecutionContext,
    override val isStopPoint: Boolean,
    override val missionIndex: Int?,
    override val state: FlightActionExecutionState,
    override val subStep: Int?,
    override val isCapturePath: Boolean,
    override val terrainFollow: TerrainFollow,
): SurveyActionMapping {
    /**
     * Builds from an existing Dji5Mapping. The cast throws ClassCastException if that mapping's
     * action is not a SurveyActionExecutionContext, and subStep is always non-null on this path.
     */
    constructor(
        m: Dji5Mapping, subStep: Int, isCapturePath: Boolean, terrainFollow: TerrainFollow
    ) : this(
        m.action as SurveyActionExecutionContext,
        m.isStopPoint,
        m.missionIndex,
        m.state,
        subStep,
        isCapturePath,
        terrainFollow
    )

    /**
     * Uses SurveyActionMapping's default asString unchanged.
     */
    override fun asString() = super.asString()
}
