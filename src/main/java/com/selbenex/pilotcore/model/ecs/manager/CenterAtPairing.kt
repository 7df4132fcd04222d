/*
 * Takes the handler out of the optional, leaving it nullable, and pairs it with the target
 * coordinates for CenterAtRequestHandler to consume.
 */
package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.math.Point2d
import com.selbenex.pilotkit.model.sensor.taptocenter.CenterAtHandler

internal object CenterAtPairing {
    suspend operator fun invoke(
            centerAtOptional: Optional<CenterAtHandler>,
            centerCoordinates: Point2d
    ): Pair<CenterAtHandler?, Point2d> {
        val (handler) = centerAtOptional
        return Pair(handler, centerCoordinates)
    }
}
