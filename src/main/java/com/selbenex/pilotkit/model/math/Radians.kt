package com.selbenex.pilotkit.model.math

/**
Type-safe angular value in radians.
 */
@JvmInline
value class Radians(val double: Double) {

    /**
     * Unlike Degrees, Radians has no comparison or normalization; convert with toDegrees() when
     * those are needed.
     */
    fun toDegrees() = Math.toDegrees(double).deg

    operator fun minus(other: Radians) = (double - other.double).rad

    operator fun plus(other: Radians) = (double + other.double).rad

    operator fun times(other: Int) = (double * other).rad
    operator fun times(other: Double) = (double * other).rad

    operator fun unaryMinus() = (-double).rad

    fun toFloat() = double.toFloat()
}
