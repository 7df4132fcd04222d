/*
 * On each viewpoint tick, records the map view's current bounds and its center-and-scale viewpoint
 * on the service. It then announces the change through onBoundsChanged.
 */
package com.selbenex.pilotcore.service.map

import android.graphics.Point
import com.sytenix.mapping.Viewpoint
import com.sytenix.mapping.ViewpointType
import com.sytenix.mapping.view.MapView
import com.selbenex.pilotkit.common.extension.toScreenCoordinate
import kotlinx.coroutines.flow.FlowCollector

internal class TouchViewpointCollector(
    private val view: MapView,
    private val service: ArcGisMapService,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // When there is no bounding viewpoint or no geometry, the previous currentBounds value is
        // kept.
        view.getCurrentViewpoint(ViewpointType.BoundingGeometry)?.targetGeometry?.let {
            service.currentBounds.value = it
        }

        // Integer division picks the center pixel; for example, a 1081×720 view gives (540, 360).
        val viewCenter =
            Point(
                view.width / 2,
                view.height / 2,
            )

        val centerCoordinate = view.screenToLocation(viewCenter.toScreenCoordinate())

        val currentScale = view.getCurrentViewpoint(ViewpointType.CenterAndScale)?.targetScale

        // If the center point or the scale is null, the raw center-and-scale viewpoint is stored
        // instead, and that value may itself be null.
        service.savedCenterAndScale =
            if (centerCoordinate != null && currentScale != null) {
                Viewpoint(centerCoordinate, currentScale)
            } else {
                view.getCurrentViewpoint(ViewpointType.CenterAndScale)
            }

        service.onBoundsChanged.tryEmit(service.indicatorViewRect)
    }
}
