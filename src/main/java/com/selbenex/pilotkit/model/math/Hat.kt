/*
 * Wraps a Double behind a private constructor, and the Double invoke returns null for infinite or
 * NaN input. An Int is wrapped directly.
 */
package com.selbenex.pilotkit.model.math

import kotlin.math.abs

@JvmInline
value class Hat private constructor(val value: Double): Comparable<Hat> {

    override fun compareTo(other: Hat) =
        value.compareTo(other.value)

    val float get() = value.toFloat()

    companion object {
        operator fun invoke(d: Double) =
            d.takeIf { abs(it) <= Double.MAX_VALUE }?.let(::Hat)

        operator fun invoke(i: Int) = Hat(i.toDouble())
    }
}
