/*
 * Immutable implementation of SurveyActionMapping that pairs a survey action with its execution
 * state, sub-step and capture-path flag; missionIndex is null unless given.
 */
package com.selbenex.dji4system.model.flightplanning

import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionState
import com.selbenex.pilotkit.model.flightplanning.contexts.SurveyActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SurveyActionMapping

class DpsSurveyMapping(
	override val action: SurveyActionExecutionContext,
	override val state: FlightActionExecutionState,
	override val missionIndex: Int? = null,
	override val subStep: Int,
	override val isCapturePath: Boolean
): SurveyActionMapping
