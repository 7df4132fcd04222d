/*
 * Maps one continuous zoom command onto the zoom the current control supports: smooth start or
 * stop on ZoomCapable controls, one step on StepZoomControl. Other controls, or a stop sent to a
 * step control, give no zoom work.
 */
package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.model.hub.dsr.command.ContinuousZoomCommand
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.control.ZoomCapable
import com.selbenex.pilotkit.model.sensor.control.type.Control
import com.selbenex.pilotkit.model.sensor.control.type.SmoothZoomControl
import com.selbenex.pilotkit.model.sensor.control.type.StepZoomControl
import io.reactivex.rxjava3.core.CompletableSource

/** Starts, stops or steps the zoom of the control according to the continuous zoom command, ignoring errors. */
internal fun applyContinuousZoom(pair: Pair<Optional<out Control>, ContinuousZoomCommand>): CompletableSource {
    val (control, command) = pair
    // The direction is converted once and shared by both zoom branches.
    val direction = command.direction.toZoomCommand()
    val controlV = control.value
    val completable = when {
        // ZoomCapable is tested first, so a control that is also a StepZoomControl takes the
        // smooth branch.
        controlV is ZoomCapable -> {
            // Speed only matters when starting; stopping takes neither direction nor speed.
            if (command.start) (controlV as SmoothZoomControl).startZoom(direction, command.speed)
            else (controlV as SmoothZoomControl).stopZoom()
        }

        // Step zoom has no ongoing motion to stop, so only start commands step; start=false falls
        // through to null.
        controlV is StepZoomControl && command.start -> controlV.stepZoom(direction)
        else -> null
    }
    // onErrorComplete makes a failing zoom call complete rather than send an error to its
    // subscriber.
    return completable.orComplete().onErrorComplete()
}
