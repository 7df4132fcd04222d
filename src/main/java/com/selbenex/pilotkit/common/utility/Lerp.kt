/*
 * Linear interpolation: t of 0 gives a, 1 gives b, and 0.5 the midpoint.
 */
package com.selbenex.pilotkit.common.utility

fun lerp(a: Double, b: Double, t: Double): Double {
    return a * (1 - t) + b * t
}

fun lerp(a: Float, b: Float, t: Float): Float {
    return (a * (1 - t) + b * t)
}
