/*
 * Reacts to a boolean stream. On true it prepares the icon factory and then starts the service's
 * renderers. False emissions do nothing.
 */
package com.selbenex.pilotcore.service.map

import kotlinx.coroutines.flow.FlowCollector

internal class LoadMarkersCollector(
    private val service: ArcGisMapService,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            // Icons are initialized before any renderer starts. deviceRenderer is nullable and is
            // skipped when absent.
            service.iconFactory.initialize()
            service.deviceRenderer?.start()
            service.dsrFlightPlanRenderer.start()
            service.dsrGeofenceRenderer.start()
            service.featureLayerRenderer.start()
            service.flightPlanRenderer.start()
            service.trafficRenderer.start()
        }
    }
}
