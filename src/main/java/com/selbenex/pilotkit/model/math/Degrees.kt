package com.selbenex.pilotkit.model.math

import kotlin.math.abs
import kotlin.math.sign

/**
Type-safe angular value in degrees.
 */
@JvmInline
value class Degrees(val double: Double):
    Comparable<Degrees> {

    override fun compareTo(other: Degrees) = double.compareTo(other.double)

    fun toRadians() = Math.toRadians(double).rad

    operator fun minus(other: Degrees) = (double - other.double).deg

    operator fun plus(other: Degrees) = (double + other.double).deg

    operator fun times(other: Int) = (double * other).deg
    operator fun times(other: Double) = (double * other).deg

    operator fun div(other: Double) = (double / other).deg

    operator fun div(other: Degrees): Double = double / other.double

    operator fun unaryMinus() = (-double).deg

    fun normalize360(): Degrees {
        // Kotlin's % keeps the dividend's sign, so -30 % 360 is -30; the else branch adds 360 to
        // give 330, keeping results in [0, 360).
        val rem = double % 360.0
        val result = if (rem == 0.0 || rem.sign == Double.POSITIVE_INFINITY.sign) {
            rem
        } else {
            rem + 360.0
        }
        return result.deg
    }

    fun normalizePlusMinus180(): Degrees {
        var result = normalize360().double
        // Maps [0, 360) onto (-180, 180]: 270 becomes -90, while exactly 180 stays 180.
        if (result > 180.0)
            result -= 360
        return result.deg
    }

    operator fun rangeTo(other: Degrees): ClosedRange<Degrees> =
        ClosedDegreeRange(double..other.double)

    fun coerceIn(range: ClosedRange<Double>) = double.coerceIn(range).deg

    /**
     * False for NaN as well as infinities, since any comparison with NaN is false.
     */
    fun isFinite() = abs(double) <= Double.MAX_VALUE

    /**
     * Shortest signed difference between two angles.
     * @return Result in range [-180, 180)
     */
    fun shortestDeltaTo(target: Degrees) =
        (target.double - double + 180.0).deg.normalize360() - 180.0.deg

    fun toFloat() = double.toFloat()
}
