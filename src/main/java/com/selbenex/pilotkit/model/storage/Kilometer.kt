/*
 * Wraps a kilometre Double as an inline value class, so the LengthUnitMath operators return
 * Kilometer, and builds a localized label from its significant-figure text.
 */
package com.selbenex.pilotkit.model.storage

import android.content.Context
import com.selbenex.pilotkit.R

@JvmInline
value class Kilometer(override val value: Double) : LengthUnitMath<Kilometer>, Squarable<Kilometer, KilometerSq>, Unsquarable<Kilometer, Double> {
    override fun Double.asBaseUnit(): Double = this

    override fun Double.asUnit() = Kilometer(this)

    /**
     * Rewraps the same number as KilometerSq, with no scaling applied.
     */
    override fun Double.asSquareUnit() = KilometerSq(this)

    override fun toSignificantStringUnits(context: Context) = context.getString(R.string.unit_kilometer_string, toSignificantString())
}
