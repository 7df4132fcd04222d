/*
 * Turns a flow of element/state pairs into a flow of FlightActionElement. It does this by
 * collecting the upstream through a new FlightActionElementCollector on each collect call.
 */
package com.selbenex.pilotcore.service.map

import com.selbenex.pilotkit.model.map.element.ElementState
import com.selbenex.pilotkit.model.map.element.FlightActionElement
import com.selbenex.pilotkit.model.map.element.InteractiveElement
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FlightActionElementFlow(
    private val upstream: Flow<Pair<InteractiveElement, ElementState>>,
) : Flow<FlightActionElement> {
    override suspend fun collect(collector: FlowCollector<FlightActionElement>) {
        // Every upstream element must be a FlightActionElement. Chaining this over
        // EditingElementFlow meets that rule.
        upstream.collect(FlightActionElementCollector(collector))
    }
}
