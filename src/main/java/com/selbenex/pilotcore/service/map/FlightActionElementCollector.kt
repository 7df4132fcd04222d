/*
 * Reduces each element/state pair to its element and forwards that element as a
 * FlightActionElement, dropping the state.
 */
package com.selbenex.pilotcore.service.map

import com.selbenex.pilotkit.model.map.element.ElementState
import com.selbenex.pilotkit.model.map.element.FlightActionElement
import com.selbenex.pilotkit.model.map.element.InteractiveElement
import kotlinx.coroutines.flow.FlowCollector

internal class FlightActionElementCollector(
    private val downstream: FlowCollector<FlightActionElement>,
) : FlowCollector<Pair<InteractiveElement, ElementState>> {
    override suspend fun emit(value: Pair<InteractiveElement, ElementState>) {
        // The cast throws ClassCastException for any other element type, so the upstream must
        // already contain only flight action elements.
        downstream.emit(value.first as FlightActionElement)
    }
}
