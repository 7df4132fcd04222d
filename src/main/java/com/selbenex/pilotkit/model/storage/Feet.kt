package com.selbenex.pilotkit.model.storage

import android.content.Context
import com.selbenex.pilotkit.R

@JvmInline
value class Feet(override val value: Double): LengthUnitMath<Feet>,
    Squarable<Feet, FeetSq>,
    Unsquarable<Feet, Double> {
    /**
     * The base unit is a plain Double, as declared by Unsquarable<Feet, Double>, so the number
     * passes through unchanged.
     */
    override fun asBaseUnit(value: Double) = value

    override fun asUnit(value: Double) = value.feet
    override fun asSquareUnit(value: Double) = FeetSq(value)

    /**
     * Returns the length in the next higher unit (Miles).
     */
    override fun upgrade() = Mile(value / 5280)

    override fun toSignificantStringUnits(context: Context) = context.getString(R.string.unit_feet_string, toSignificantString())
}
