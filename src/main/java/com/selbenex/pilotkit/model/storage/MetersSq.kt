/*
 * Wraps an area in square meters; its base unit is Meters, and upgrade converts it to KilometerSq.
 */
package com.selbenex.pilotkit.model.storage

import android.content.Context
import com.selbenex.pilotkit.R

@JvmInline
value class MetersSq(override val value: Double) : LengthUnitMath<MetersSq>, Unsquarable<MetersSq, Meters> {
    override fun Double.asBaseUnit() = this.meters

    override fun Double.asUnit() = MetersSq(this)

    override fun upgrade(): KilometerSq {
        // One square kilometer is 1,000,000 square meters, so 2,500,000 becomes 2.5.
        return KilometerSq(value / 1000000)
    }

    override fun toSignificantStringUnits(context: Context): String {
        return context.getString(R.string.unit_meter_square_string, toSignificantString())
    }
}
