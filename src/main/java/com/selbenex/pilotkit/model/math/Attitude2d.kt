/*
 * Pitch and yaw in Degrees, with no roll.
 */
package com.selbenex.pilotkit.model.math

import kotlin.math.abs

data class Attitude2d(val pitch: Degrees, val yaw: Degrees) {

    /**
     * NaN fails both comparisons, so it counts as non-finite.
     */
    val isFinite: Boolean get() = abs(pitch.value) <= Double.MAX_VALUE && abs(yaw.value) <= Double.MAX_VALUE

}
