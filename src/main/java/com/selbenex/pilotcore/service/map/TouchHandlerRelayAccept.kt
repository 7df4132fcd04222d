/*
 * A function object that pushes each element/state pair into a PublishRelay, turning plain
 * callbacks into Rx emissions. The relay delivers each pair only to subscribers present at that
 * moment.
 */
package com.selbenex.pilotcore.service.map

import com.selbenex.pilotkit.model.map.element.ElementState
import com.selbenex.pilotkit.model.map.element.InteractiveElement
import com.jakewharton.rxrelay3.PublishRelay

internal class TouchHandlerRelayAccept(
    private val relay: PublishRelay<Pair<InteractiveElement, ElementState>>,
) : (Pair<InteractiveElement, ElementState>) -> Unit {
    override fun invoke(p0: Pair<InteractiveElement, ElementState>): Unit = relay.accept(p0)
}
