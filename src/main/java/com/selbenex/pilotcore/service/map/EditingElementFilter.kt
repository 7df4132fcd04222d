/*
 * Passes along only the element/state pairs whose element is a FlightActionElement and whose state
 * is Editing. Every other pair is dropped with no signal.
 */
package com.selbenex.pilotcore.service.map

import com.selbenex.pilotkit.model.map.element.ElementState
import com.selbenex.pilotkit.model.map.element.FlightActionElement
import com.selbenex.pilotkit.model.map.element.InteractiveElement
import kotlinx.coroutines.flow.FlowCollector

internal class EditingElementFilter(
    private val downstream: FlowCollector<Pair<InteractiveElement, ElementState>>,
) : FlowCollector<Pair<InteractiveElement, ElementState>> {
    override suspend fun emit(value: Pair<InteractiveElement, ElementState>) {
        // Only flight action elements that are being edited pass through.
        if (value.first is FlightActionElement && value.second == ElementState.Editing) {
            // This suspends until the downstream collector has taken the pair, so a slow
            // downstream also slows the upstream emitter.
            downstream.emit(value)
        }
    }
}
