/*
 * Passes marker loading to the map service and returns its result.
 */
package com.selbenex.pilotcore.service.map

internal class LoadMarkers(
    private val service: ArcGisMapService,
) {
    suspend operator fun invoke() = service.loadMarkers()
}
