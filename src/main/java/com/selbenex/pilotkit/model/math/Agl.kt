/*
 * Wraps an altitude as a Double with ordering, and shifts it by a home elevation to give Msl or,
 * after also subtracting the current ground elevation, Hat.
 */
package com.selbenex.pilotkit.model.math

@JvmInline
value class Agl private constructor(val value: Double) : Comparable<Agl> {
    val float: Float get() = value.toFloat()
    val int: Int get() = value.toInt()

    override fun compareTo(other: Agl): Int {
        return value.compareTo(other.value)
    }

    /**
     * Adds home and subtracts ground, so 100 + 50 - 30 gives Hat(120).
     */
    fun toHat(homeElevation: Double, currentGroundElevation: Double): Hat? {
        return Hat(this.value + homeElevation - currentGroundElevation)
    }

    fun toMsl(homeElevation: Double): Msl? {
        return Msl(homeElevation + this.value)
    }

    companion object {
        /**
         * The constructor is private, so Agl(5) and Agl(5.0) build values through these operators.
         */
        operator fun invoke(value: Double): Agl = Agl(value)
        operator fun invoke(int: Int): Agl = Agl(int.toDouble())
    }
}
