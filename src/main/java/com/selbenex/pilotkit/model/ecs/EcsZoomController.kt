/*
 * Publishes zoom requests in several forms as RxJava Observables: a Boolean flag, continuous,
 * scroll and rectangle commands, zoom-at-point commands, and a Point2d to center on.
 */
package com.selbenex.pilotkit.model.ecs

import com.selbenex.pilotkit.model.hub.dsr.command.ContinuousZoomCommand
import com.selbenex.pilotkit.model.hub.dsr.command.DsrRectangleZoomCommand
import com.selbenex.pilotkit.model.hub.dsr.command.DsrScrollZoomCommand
import com.selbenex.pilotkit.model.hub.dsr.command.ZoomAtCommand
import com.selbenex.pilotkit.model.math.Point2d
import io.reactivex.rxjava3.core.Observable

interface EcsZoomController {
    /**
     * Carries a Boolean on each emission, while the other streams carry command objects or a
     * point.
     */
    val zoomCommand: Observable<Boolean>
    val continuousZoomCommand: Observable<ContinuousZoomCommand>
    val scrollZoomCommand: Observable<DsrScrollZoomCommand>
    val rectangleZoomCommand: Observable<DsrRectangleZoomCommand>
    val zoomAtCommand: Observable<ZoomAtCommand>
    val centerCommand: Observable<Point2d>
}
