/*
 * Unwraps an optional tracking target and deactivates it.
 */
package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.model.sensor.videofeed.AutoTracking
import io.reactivex.rxjava3.core.CompletableSource

/** Deactivates the current tracking target, if any. */
internal fun deactivateTrackingTarget(target: Optional<out AutoTracking.Target>): CompletableSource {
    // An empty Optional gives a null target, so deactivate is never called.
    val (target) = target
    return target?.deactivate().orComplete()
}
