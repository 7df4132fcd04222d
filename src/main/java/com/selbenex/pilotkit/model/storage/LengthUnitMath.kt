/*
 * Gives a LengthUnit arithmetic and ordering over its raw value: each operator computes a Double,
 * then calls the implementer's asUnit to rewrap it, so results keep the type T.
 */
package com.selbenex.pilotkit.model.storage

interface LengthUnitMath<T : LengthUnit> : LengthUnit, Comparable<T> {
    operator fun plus(other: T) : T = (value + other.value).asUnit()
    operator fun minus(other: T) : T = (value - other.value).asUnit()

    operator fun times(other: Int) : T = (value * other).asUnit()
    operator fun times(other: Float) : T = (value * other).asUnit()
    operator fun times(other: Double) : T = (value * other).asUnit()

    /**
     * Double division never throws: Kilometer(5.0) / 0 gives Infinity, and Kilometer(0.0) / 0
     * gives NaN.
     */
    operator fun div(other: Int) : T = (value / other).asUnit()
    operator fun div(other: Float) : T = (value / other).asUnit()
    operator fun div(other: Double) : T = (value / other).asUnit()

    operator fun rem(other: Int) : T = (value % other).asUnit()
    operator fun rem(other: Float) : T = (value % other).asUnit()
    operator fun rem(other: Double) : T = (value % other).asUnit()

    override operator fun compareTo(other: T) : Int = value.compareTo(other.value)

    fun Double.asUnit() : T
}
