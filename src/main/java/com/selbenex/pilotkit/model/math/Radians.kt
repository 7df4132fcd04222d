/*
 * Wraps an angle in radians so that arithmetic stays typed. Each operator returns a new value, and
 * toDegrees uses Math.toDegrees, so π gives 180.
 */
package com.selbenex.pilotkit.model.math

/**
Type-safe angular value in radians.
 */
@JvmInline
value class Radians(val value: Double) {

    fun toDegrees() = Math.toDegrees(value).deg

    operator fun minus(other: Radians) = (value - other.value).rad

    operator fun plus(other: Radians) = (value + other.value).rad

    operator fun times(other: Int) = (value * other).rad
    operator fun times(other: Double) = (value * other).rad

    operator fun unaryMinus() = (-value).rad

    fun toFloat() = value.toFloat()
}
