/*
 * Wraps a mile distance as an inline Double. Its extension overrides tie Mile to MileSq as its
 * square unit and to plain Double as its base unit.
 */
package com.selbenex.pilotkit.model.storage

import android.content.Context
import com.selbenex.pilotkit.R
import kotlin.jvm.JvmInline

@JvmInline
value class Mile(override val value: Double): Squarable<Mile, MileSq>, Unsquarable<Mile, Double>, LengthUnitMath<Mile> {

    override fun Double.asBaseUnit(): Double {
        return this
    }
    override fun Double.asSquareUnit(): MileSq {
        return MileSq(this)
    }
    override fun Double.asUnit(): Mile {
        return Mile(this)
    }

    /**
     * Inserts the significant-digit text into the mile string resource to add the localized unit
     * label.
     */
    override fun toSignificantStringUnits(context: Context): String {
        return context.getString(R.string.unit_mile_string, toSignificantString())
    }

}
