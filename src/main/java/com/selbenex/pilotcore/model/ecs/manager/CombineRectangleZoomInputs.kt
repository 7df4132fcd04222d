/*
 * Unwraps the optional control and center-at handler into nullable values and bundles them with
 * the rectangle zoom command in one Triple.
 */
package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.hub.dsr.command.DsrRectangleZoomCommand
import com.selbenex.pilotkit.model.sensor.control.type.Control
import com.selbenex.pilotkit.model.sensor.taptocenter.CenterAtHandler

/** Combines the current control, the center-at handler and the rectangle zoom command. */
internal suspend fun combineRectangleZoomInputs(control: Optional<out Control>, centerAt: Optional<CenterAtHandler>, command: DsrRectangleZoomCommand): Triple<Control?, CenterAtHandler?, DsrRectangleZoomCommand> {
    // These destructurings shadow the Optional parameters with their contents; an empty Optional
    // gives null in the Triple.
    val (control) = control
    val (centerAt) = centerAt
    return Triple(control, centerAt, command)
}
