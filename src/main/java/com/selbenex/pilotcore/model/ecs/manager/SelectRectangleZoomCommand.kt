/*
 * Exposes the controller's rectangle zoom commands as an ObservableSource, with no filtering or
 * change.
 */
package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotkit.model.ecs.EcsController
import com.selbenex.pilotkit.model.hub.dsr.command.DsrRectangleZoomCommand
import io.reactivex.rxjava3.core.ObservableSource

/** Selects the rectangle zoom commands of the controller. */
internal fun selectRectangleZoomCommand(controller: EcsController): ObservableSource<out DsrRectangleZoomCommand> {
    // Returned as is, so timing and replay follow the controller's own stream.
    return controller.rectangleZoomCommand
}
