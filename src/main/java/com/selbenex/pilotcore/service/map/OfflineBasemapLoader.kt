/*
 * When the portal check reports it unreachable, extracts the default offline map, loads markers in
 * a child coroutine, and loads the map from the extracted path.
 */
package com.selbenex.pilotcore.service.map

import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.await

internal class OfflineBasemapLoader(
    private val portalReachableSingle: Single<Boolean>,
    private val service: ArcGisMapService,
) {
    suspend fun CoroutineScope.load() {
        val portalReachable = portalReachableSingle.await()
        if (portalReachable) return

        val offlineMapPath = service.extractDefaultOfflineMap(service.context).await()
        // Not awaited, so marker loading runs alongside the offline map load.
        launch { service.loadMarkers() }

        service.loadOfflineMap(offlineMapPath)
    }
}
