/*
 * Asks the map service to create an online ArcGISMap and returns it.
 */
package com.selbenex.pilotcore.service.map

import com.sytenix.mapping.ArcGISMap

internal class CreateOnlineMap(
    private val service: ArcGisMapService,
) {
    suspend operator fun invoke(): ArcGISMap = service.createOnlineArcGISMap()
}
