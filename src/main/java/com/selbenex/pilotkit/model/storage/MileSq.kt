/*
 * Wraps an area in square miles as an inline Double whose base unit is Mile, so asBaseUnit turns a
 * raw Double into Mile; formatting uses the square-mile string resource.
 */
package com.selbenex.pilotkit.model.storage

import android.content.Context
import com.selbenex.pilotkit.R
import kotlin.jvm.JvmInline

@JvmInline
value class MileSq(override val value: Double): Unsquarable<MileSq, Mile>, LengthUnitMath<MileSq> {

    override fun Double.asBaseUnit(): Mile {
        return Mile(this)
    }

    override fun Double.asUnit(): MileSq {
        return MileSq(this)
    }

    override fun toSignificantStringUnits(context: Context): String {
        return context.getString(R.string.unit_mile_square_string, toSignificantString())
    }

}
