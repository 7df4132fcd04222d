/*
 * Sends one center request to the paired handler using the paired coordinates.
 */
package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotkit.common.rxcoroutines.onErrorComplete
import com.selbenex.pilotkit.common.rxcoroutines.orComplete
import com.selbenex.pilotkit.model.math.Point2d
import com.selbenex.pilotkit.model.sensor.taptocenter.CenterAtHandler

internal object CenterAtRequestHandler {
    suspend operator fun invoke(pair: Pair<CenterAtHandler?, Point2d>) {
        val (handler, coordinates) = pair
        onErrorComplete {
            // The null-safe calls skip both centerAt and orComplete when no handler is paired, so
            // a missing handler makes the request do nothing.
            handler
                    ?.centerAt(coordinates)
                    ?.orComplete()
        }
    }
}
