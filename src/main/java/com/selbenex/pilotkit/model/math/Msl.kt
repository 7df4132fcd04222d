/*
 * Wraps a Double, and the Double invoke returns null for infinite or NaN input. weightedAverage
 * interpolates linearly: 100 toward 200 at fraction 0.25 gives 125.
 */
package com.selbenex.pilotkit.model.math

import kotlin.math.abs

@JvmInline
value class Msl private constructor(val value: Double): Comparable<Msl> {

    override fun compareTo(other: Msl) = value.compareTo(other.value)

    fun weightedAverage(other: Msl, fraction: Double) =
        Msl(value + (other.value - value) * fraction)

    val float get() = value.toFloat()

    companion object {
        operator fun invoke(d: Double) =
            d.takeIf { abs(it) <= Double.MAX_VALUE }?.let(::Msl)

        operator fun invoke(i: Int) = Msl(i.toDouble())
    }
}
