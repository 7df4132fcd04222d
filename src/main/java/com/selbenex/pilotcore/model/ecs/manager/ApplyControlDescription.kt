/*
 * Pushes a control description to the current control only when that control accepts descriptions
 * and has the description's index.
 */
package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.control.ControlDescriptionCapable
import com.selbenex.pilotkit.model.sensor.control.ControlDescription
import com.selbenex.pilotkit.model.sensor.control.type.Control
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource

/** Applies the control description to the control with the same index, ignoring errors. */
internal fun applyControlDescription(pair: Pair<Optional<out Control>, ControlDescription>): CompletableSource {
    val (control, description) = pair
    val controlV = control.value
    // A description for another index, an empty Optional or a control that isn't
    // ControlDescriptionCapable all complete at once.
    return if (controlV is ControlDescriptionCapable && controlV.index == description.index) {
        // Errors from setting the description are swallowed, so the caller only sees completion.
        controlV.setControlDescription(description).onErrorComplete()
    } else {
        Completable.complete()
    }
}
