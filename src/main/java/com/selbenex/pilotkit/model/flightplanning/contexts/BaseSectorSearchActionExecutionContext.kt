/*
 * Adds a radius relay, seeded from the sector-search action, to the inherited FlightPlanSar
 * relays; currentRadius returns its latest value, or null when absent.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.FlightPlanSectorSearch
import com.jakewharton.rxrelay3.BehaviorRelay

open class BaseSectorSearchActionExecutionContext(action: FlightPlanSectorSearch)
    : BaseSarActionExecutionContext<FlightPlanSectorSearch>(action), SectorSearchActionExecutionContext {
    override val radius: BehaviorRelay<Optional<Float>> =
        BehaviorRelay.createDefault(Optional(action.radius))

    override val currentRadius: Float?
        get() = radius.value?.value
}
