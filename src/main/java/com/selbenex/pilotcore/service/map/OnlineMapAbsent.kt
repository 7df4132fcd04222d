package com.selbenex.pilotcore.service.map

internal class OnlineMapAbsent(
    private val service: ArcGisMapService,
) {
    /**
     * Always false for an online map, whether or not one exists.
     */
    suspend operator fun invoke(isOfflineMap: Boolean) =
        isOfflineMap &&
                // Only while no online map has been created yet
                service.onlineMap.value == null
}
