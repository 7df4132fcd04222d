/*
 * Holds a length in feet as an inline Double wrapper. It converts raw numbers to feet, squares
 * into FeetSq areas and moves up to Mile.
 */
package com.selbenex.pilotkit.model.storage

import android.content.Context
import com.selbenex.pilotkit.R

@JvmInline
value class Feet(override val value: Double): LengthUnitMath<Feet>,
    Squarable<Feet, FeetSq>,
    Unsquarable<Feet, Double> {
    /**
     * The base unit for unsquaring is the plain Double, so the value passes through unchanged.
     */
    override fun Double.asBaseUnit() = this

    override fun Double.asUnit() = this.feet
    override fun Double.asSquareUnit() = FeetSq(this)

    /**
     * Returns the length in the next higher unit (Miles).
     */
    override fun upgrade() = Mile(value / 5280)

    override fun toSignificantStringUnits(context: Context) = context.getString(R.string.unit_feet_string, toSignificantString())
}
