/*
 * Empties the current offline map's operational layers; with no offline map set, nothing happens.
 */
package com.selbenex.pilotcore.service.map

internal class ClearOfflineLayers(
    private val service: ArcGisMapService,
) {
    suspend operator fun invoke() = service.currentOfflineMap?.operationalLayers?.clear()
}
