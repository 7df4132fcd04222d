/*
 * For each collected flight action element, switches the map service's touch mode to the one that
 * element carries.
 */
package com.selbenex.pilotcore.service.map

import com.selbenex.pilotkit.model.map.element.FlightActionElement
import kotlinx.coroutines.flow.FlowCollector

internal class TouchModeCollector(
    private val service: ArcGisMapService,
) : FlowCollector<FlightActionElement> {
    override suspend fun emit(value: FlightActionElement) {
        service.setTouchMode(value.touchMode)
    }
}
