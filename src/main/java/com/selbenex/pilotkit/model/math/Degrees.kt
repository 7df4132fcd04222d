/*
 * Wraps an angle in degrees as a Double so that arithmetic, comparison and conversion stay typed,
 * and each operator returns a new value. normalize360 feeds normalizePlusMinus180 and
 * shortestDeltaTo. For example, going from 350 to 10 gives 10 − 350 + 180 = −160, which normalizes
 * to 200, and subtracting 180 leaves 20.
 */
package com.selbenex.pilotkit.model.math

import kotlin.math.abs
import kotlin.math.sign

/**
Type-safe angular value in degrees.
 */
@JvmInline
value class Degrees(val value: Double):
    Comparable<Degrees> {

    override fun compareTo(other: Degrees) = value.compareTo(other.value)

    fun toRadians() = Math.toRadians(value).rad

    operator fun minus(other: Degrees) = (value - other.value).deg

    operator fun plus(other: Degrees) = (value + other.value).deg

    operator fun times(other: Int) = (value * other).deg
    operator fun times(other: Double) = (value * other).deg

    operator fun div(other: Double) = (value / other).deg

    operator fun div(other: Degrees): Double = value / other.value

    operator fun unaryMinus() = (-value).deg

    fun normalize360(): Degrees {
        // Kotlin's % keeps the sign of the dividend, so a negative remainder is shifted up by 360:
        // -90 becomes 270, and 450 becomes 90.
        val rem = value % 360.0
        val result = if (rem == 0.0 || rem.sign == Double.POSITIVE_INFINITY.sign) {
            rem
        } else {
            rem + 360.0
        }
        return result.deg
    }

    fun normalizePlusMinus180(): Degrees {
        var result = normalize360().value
        // Angles above 180 are shifted down, so the result lies in (-180, 180]: 270 gives -90, and
        // 180 stays 180.
        if (result > 180.0)
            result -= 360
        return result.deg
    }

    operator fun rangeTo(other: Degrees): ClosedRange<Degrees> =
        ClosedDegreeRange(value..other.value)

    fun coerceIn(range: ClosedRange<Double>) = value.coerceIn(range).deg

    /**
     * This is false for both infinities and for NaN, because every comparison with NaN is false.
     */
    fun isFinite() = abs(value) <= Double.MAX_VALUE

    /**
     * Shortest signed difference between two angles.
     * @return Result in range [-180, 180)
     */
    fun shortestDeltaTo(target: Degrees) =
        (target.value - value + 180.0).deg.normalize360() - 180.0.deg

    fun toFloat() = value.toFloat()
}
