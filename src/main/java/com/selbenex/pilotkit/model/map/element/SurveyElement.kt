/*
 * Survey figure with selection markers and custom edges, its action narrowed to a survey context.
 */
package com.selbenex.pilotkit.model.map.element

import com.selbenex.pilotkit.model.flightplanning.contexts.SurveyActionContext

interface SurveyElement : SelectionMarkerElement, FlightActionElement, CustomEdgeElement {
    override val action: SurveyActionContext
}
