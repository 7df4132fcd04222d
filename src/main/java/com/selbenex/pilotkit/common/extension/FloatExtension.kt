package com.selbenex.pilotkit.common.extension

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.round

/**
 * kotlin.math.round sends ties to the even integer, so 2.5 gives 2.
 */
internal fun Float.roundToDotZero(): Float = round(this)

internal fun Float.roundToDotOne(): Float = round(this * 10) / 10

/**
 * Rounds the value down to a multiple of [multiple], or up to the next multiple when the
 * fractional part of the quotient is at least [threshold].
 */
internal fun Float.roundToMultipleOf(multiple: Float, threshold: Float = 0.7F): Float {
    val quotient = this / multiple
    val floor = floor(quotient)
    val diff = quotient - floor
    // With multiple 1, 2.8 has diff 0.8 and gives 3, while 2.6 gives 2.
    return (if (diff >= threshold) floor + 1 else floor) * multiple
}

internal fun Float?.nearTo(other: Float?, tolerance: Float = 1E-5F): Boolean =
    this == other || this != null && other != null && abs(this - other) < tolerance

/**
 * Magnitudes up to 1 map to 1 - this, so 0.3 gives 0.7; larger ones are returned unchanged.
 */
internal fun Float.inv(): Float = if (abs(this) > 1) this else 1 - this

internal fun Float.toRadians(): Double = this * PI / 180

internal fun Float.toDegrees(): Double = this * 180 / PI
