/*
 * Describes the return-to-home altitude as a slider setting held in meters. The node shows its
 * value in the user's unit system and warns above a height limit. Applying a value hands it to the
 * callback supplied by the owning setting.
 */
package com.selbenex.dji4system.model.setting.drone

import android.content.Context

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.toString
import com.selbenex.pilotkit.model.setting.type.RangeSettingNode
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.metersToFeet
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource

import kotlin.ranges.IntRange

class RthAltitudeSettingNode(override val isSelected: Boolean, override val current: Int, private val onApply: (Int) -> Unit): RangeSettingNode {
    override val id: String = "rth_altitude"
    override val name: LocalizedResource = LocalizedResource(R.string.drone_rth_altitude)
    /**
     * Bounds are in meters, because getText converts to feet only for the imperial system.
     */
    override val range: IntRange = 20..500
    override val isPitchAngle: Boolean = false

    /**
     * Values up to 122 pass without a warning. Above that, the warning gives the limit as 122
     * meters or 400 feet, depending on the unit system. For example, 150 warns and 122 does not.
     */
    override fun getWarning(context: Context, system: UnitSystem, value: Int): CharSequence? = if (value <= 122) null else
        context.getString(R.string.drone_max_warning,
            when (system) {
                UnitSystem.Metric -> context.getString(R.string.unit_meter, 122)
                UnitSystem.Imperial -> context.getString(R.string.unit_feet, 400)
            }
        )

    override fun apply(value: Int) = onApply(value)
    override fun getText(context: Context, system: UnitSystem, value: Int): CharSequence = when (system) {
        UnitSystem.Metric -> context.getString(R.string.unit_meter_string, value.toString())
        // Imperial text converts the stored meters to feet before formatting with toString(1, 1),
        // while metric shows the integer unchanged.
        UnitSystem.Imperial -> context.getString(R.string.unit_feet_string, value.metersToFeet().toString(1, 1))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RthAltitudeSettingNode) return false

        if (isSelected != other.isSelected) return false
        if (current != other.current) return false

        return true
    }

    /**
     * Only isSelected and current feed the hash, matching equals, and onApply is ignored by both.
     */
    override fun hashCode(): Int {
        return isSelected.hashCode() * 31 + current.hashCode() * 31
    }
}
