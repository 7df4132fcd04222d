/*
 * Unwraps an optional auto tracking and pairs it with the controller, in the shape
 * applyAutoTrackingCommands destructures.
 */
package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.ecs.EcsController
import com.selbenex.pilotkit.model.sensor.videofeed.AutoTracking

/** Pairs the optional auto tracking with the controller. */
internal fun pairAutoTrackingWithController(autoTracking: Optional<out AutoTracking>, ecsController: EcsController): Pair<AutoTracking?, EcsController> {
    // An empty Optional puts null first, which applyAutoTrackingCommands treats as no auto
    // tracking.
    val (autoTracking) = autoTracking
    return Pair<AutoTracking?, EcsController>(autoTracking, ecsController)
}
