/*
 * Takes pairs of previous and current drone points, stores the current one in the service's
 * mapState, and then decides whether to re-center or unlock the map.
 */
package com.selbenex.pilotcore.service.map

import com.sytenix.geometry.Point

import kotlin.Pair

import kotlinx.coroutines.flow.FlowCollector

internal class MapStateCollector(
    val service: ArcGisMapService
) : FlowCollector<Pair<Point?, Point?>>
{

    override suspend fun emit(value: Pair<Point?, Point?>) {
        val previousDronePosition = value.first
        val dronePosition = value.second

        service.mapState = service.mapState.copy(
            dronePoint = dronePosition
        )

        // When the drone first appears, the saved zoom is reset and the map centers on it even if
        // unlocked. Any null drone point leads to lockToDrone(false, false).
        if (previousDronePosition == null && dronePosition != null) {
            service.savedUserZoomLevel = null
            service.setMapCenter(dronePosition)
        } else if (service.mapState.isLocked) {
            if (dronePosition != null) {
                service.setMapCenter(dronePosition)
            } else {
                service.lockToDrone(false, false)
            }
        } else if (dronePosition == null) {
            service.lockToDrone(false, false)
        }
    }

}
