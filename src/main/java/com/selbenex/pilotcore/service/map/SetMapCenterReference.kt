/*
 * A suspending function object that hands each point it receives to the service's setMapCenter.
 */
package com.selbenex.pilotcore.service.map

import com.sytenix.geometry.Point

internal class SetMapCenterReference(
    private val service: ArcGisMapService,
) : suspend (Point) -> Unit {
    override suspend fun invoke(point: Point): Unit = service.setMapCenter(point)
}
