/*
 * Wraps an upstream flow of element/state pairs so that collecting it yields only editing flight
 * action pairs. Each collect call starts a fresh upstream collection through a new
 * EditingElementFilter.
 */
package com.selbenex.pilotcore.service.map

import com.selbenex.pilotkit.model.map.element.ElementState
import com.selbenex.pilotkit.model.map.element.InteractiveElement
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class EditingElementFlow(
    private val upstream: Flow<Pair<InteractiveElement, ElementState>>,
) : Flow<Pair<InteractiveElement, ElementState>> {
    override suspend fun collect(collector: FlowCollector<Pair<InteractiveElement, ElementState>>) {
        upstream.collect(EditingElementFilter(collector))
    }
}
