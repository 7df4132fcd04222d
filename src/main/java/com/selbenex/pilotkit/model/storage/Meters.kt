/*
 * Wraps a length in meters as an inline value class, and links it to MetersSq for squared values
 * and to Kilometer through upgrade.
 */
package com.selbenex.pilotkit.model.storage

import android.content.Context
import com.selbenex.pilotkit.R

@JvmInline
value class Meters(override val value: Double) : LengthUnitMath<Meters>, Squarable<Meters, MetersSq>, Unsquarable<Meters, Double> {
    override fun Double.asSquareUnit() = MetersSq(this)

    override fun Double.asUnit() = this.meters

    override fun Double.asBaseUnit() = this

    override fun upgrade(): Kilometer {
        // Divides by 1000, so 1500 meters upgrades to 1.5 kilometers.
        return Kilometer(value / 1000)
    }

    override fun toSignificantStringUnits(context: Context): String {
        return context.getString(R.string.unit_meter_string, toSignificantString())
    }
}
