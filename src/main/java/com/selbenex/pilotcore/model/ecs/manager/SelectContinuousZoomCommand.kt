/*
 * Exposes the controller's continuous zoom commands as an ObservableSource, with no filtering or
 * change.
 */
package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotkit.model.ecs.EcsController
import com.selbenex.pilotkit.model.hub.dsr.command.ContinuousZoomCommand
import io.reactivex.rxjava3.core.ObservableSource

/** Selects the continuous zoom commands of the controller. */
internal fun selectContinuousZoomCommand(controller: EcsController): ObservableSource<out ContinuousZoomCommand> {
    // Returned as is, so timing and replay follow the controller's own stream.
    return controller.continuousZoomCommand
}
