/*
 * Holds a square-kilometre Double as an inline value class; its math stays KilometerSq, and
 * asBaseUnit rewraps the raw number as Kilometer without a square root.
 */
package com.selbenex.pilotkit.model.storage

import android.content.Context
import com.selbenex.pilotkit.R

@JvmInline
value class KilometerSq(override val value : Double) : LengthUnitMath<KilometerSq>, Unsquarable<KilometerSq, Kilometer> {
    override fun Double.asBaseUnit() = Kilometer(this)

    override fun Double.asUnit() = KilometerSq(this)

    override fun toSignificantStringUnits(context: Context) = context.getString(R.string.unit_kilometer_square_string, toSignificantString())
}
