/*
 * Zooms the map to each newly seen flight plan's bounds, ignoring null contexts and repeated ids.
 */
package com.selbenex.pilotcore.service.map

import com.selbenex.pilotkit.service.flightplanning.FlightPlanService
import kotlinx.coroutines.rx3.asFlow

internal class FlightPlanZoom(
    private val flightPlanService: FlightPlanService,
    private val service: ArcGisMapService,
) {
    suspend fun run() {
        var loadedId: String? = null
        flightPlanService.context.asFlow().collect { (context) ->
            context ?: return@collect
            if (context.id == loadedId) return@collect
            // Set before the bounds check, so a plan with no bounds is not zoomed when its id is
            // emitted again.
            loadedId = context.id
            val (sw, ne) = context.bounds ?: return@collect
            service.zoomTo(sw, ne)
        }
    }
}
