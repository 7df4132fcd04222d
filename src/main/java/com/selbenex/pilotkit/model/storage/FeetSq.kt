/*
 * Holds an area in square feet as an inline Double wrapper. Unsquaring leads back to Feet, and
 * upgrading moves up to square miles.
 */
package com.selbenex.pilotkit.model.storage

import android.content.Context
import com.selbenex.pilotkit.R

@JvmInline
value class FeetSq(override val value: Double): LengthUnitMath<FeetSq>,
    Unsquarable<FeetSq, Feet> {
    /**
     * The base unit here is Feet, the length that this area unsquares to.
     */
    override fun Double.asBaseUnit() = this.feet

    override fun Double.asUnit() = FeetSq(this)

    /**
     * Returns the area in the next higher unit (square miles).
     */
    override fun upgrade() = MileSq(value / (5280*5280))

    override fun toSignificantStringUnits(context: Context) = context.getString(R.string.unit_feet_square_string, toSignificantString())
}
