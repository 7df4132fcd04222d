/*
 * Execution-time survey context whose action is narrowed to FlightPlanSurvey.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

import com.selbenex.pilotkit.model.flightplanning.FlightPlanSurvey

interface SurveyActionExecutionContext : FlightActionExecutionContext, SurveyActionContext {
    override val action: FlightPlanSurvey
}
