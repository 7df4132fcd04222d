/*
 * Installs each non-empty map emission into the map service after clearing the outgoing map's
 * operational layers, then resets basemap newness and recentres when the default offline basemap
 * is loaded.
 */
package com.selbenex.pilotcore.service.map

import com.sytenix.mapping.ArcGISMap
import com.selbenex.pilotkit.common.Optional
import kotlinx.coroutines.flow.FlowCollector

internal class MapChangeCollector(
    private val service: ArcGisMapService,
) : FlowCollector<Optional<ArcGISMap>> {
    override suspend fun emit(value: Optional<ArcGISMap>) {
        val (map) = value
        map ?: return

        // Runs before the new map is accepted, because once it is accepted this would clear the
        // new map's layers instead.
        service.map.value?.operationalLayers?.clear()
        service.map.accept(map)

        // Remove any basemap newness
        val basemaps = service.basemaps.value.orEmpty()
        if (basemaps.isNotEmpty()) {
            service.basemaps.accept(basemaps.map { it.copy(isNew = false) })
        } else {
            // With no basemaps held yet, there are no flags to reset, so a full list is fetched
            // instead.
            service.basemaps.accept(service.getBasemaps(null, false, -1))
        }

        if (service.isDefaultOfflineBasemapLoaded) {
            service.centerMap(700)
        }
    }
}
