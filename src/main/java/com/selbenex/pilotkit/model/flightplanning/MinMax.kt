package com.selbenex.pilotkit.model.flightplanning

import kotlin.math.max
import kotlin.math.min

/**
 * The smallest and largest of the values it has been updated with, starting from min and max as
 * set by the caller.
 */
internal class MinMax {
    var min = 0.0
    var max = 0.0

    fun update(value: Double) {
        min = min(min, value)
        max = max(max, value)
    }
}
