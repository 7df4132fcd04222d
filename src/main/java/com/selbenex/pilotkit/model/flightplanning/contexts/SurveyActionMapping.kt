/*
 * Maps a survey action into execution, tracking state, mission index and whether the step is a
 * capture path. Surveys report no stop point by default.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

interface SurveyActionMapping : FlightPlanActionMapping {
    override val state: FlightActionExecutionState

    override val missionIndex: Int?

    override val isStopPoint: Boolean
        get() = false

    val isCapturePath: Boolean

    override val action: SurveyActionExecutionContext

    /**
     * subStep comes from the inherited mapping interface.
     */
    fun asString() = "SurveyActionMapping(missionIndex=$missionIndex, subStep=$subStep, isCapturePath=$isCapturePath)"
}
