/*
 * Applies a scroll-zoom command to a control, both given as a pair. When the control is
 * ZoomCapable, the command's factor is converted to Float and passed to setZoomFactor. The result
 * then goes through orComplete. onErrorComplete turns a failed zoom into plain completion, so
 * errors from one command are not passed downstream.
 */
package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.model.hub.dsr.command.DsrScrollZoomCommand
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.control.ZoomCapable
import com.selbenex.pilotkit.model.sensor.control.type.Control
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.functions.Function
import kotlin.Pair

internal object ScrollZoomApplier :
    Function<Pair<Optional<out Control>, DsrScrollZoomCommand>, CompletableSource> {

    override fun apply(
        pair: Pair<Optional<out Control>, DsrScrollZoomCommand>
    ): CompletableSource {
        val (optional, command) = pair

        return (optional.value as? ZoomCapable)
            ?.setZoomFactor(command.factor.toFloat())
            .orComplete()
            .onErrorComplete()
    }
}
