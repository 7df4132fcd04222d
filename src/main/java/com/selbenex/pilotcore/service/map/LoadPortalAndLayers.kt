/*
 * Loads the service's portal and then loads the portal's layers from it.
 */
package com.selbenex.pilotcore.service.map

internal class LoadPortalAndLayers(
    private val service: ArcGisMapService,
) {
    suspend operator fun invoke() {
        // getOrThrow throws on a failed load, so layers are never requested from a portal that did
        // not load.
        service.portal.load().getOrThrow()
        service.loadPortalLayers(service.portal)
    }
}
