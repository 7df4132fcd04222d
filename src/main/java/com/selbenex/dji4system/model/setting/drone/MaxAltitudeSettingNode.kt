/*
 * Immutable snapshot of the max-altitude setting for the settings UI, allowing values from 20 to
 * 500, with unit-aware labels and a warning above 122. apply forwards the chosen value to the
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

internal class MaxAltitudeSettingNode(override val isSelected: Boolean, override val current: Int, private val onApply: (Int) -> Unit) : RangeSettingNode {

	override val id: String = "max_altitude"
	override val name: LocalizedResource = LocalizedResource(R.string.drone_max_altitude)
	override val range: IntRange = 20..500
	override val isPitchAngle: Boolean = false

	override fun apply(value: Int) = this.onApply.invoke(value)

	override fun getText(context: Context, system: UnitSystem, value: Int): CharSequence {
		return when (system) {
			// In imperial the meter value is converted to feet before formatting, while metric
			// shows the raw integer.
			UnitSystem.Imperial -> context.getString(R.string.unit_feet_string, value.metersToFeet().toString(1, 1))
			UnitSystem.Metric -> context.getString(R.string.unit_meter_string, value.toString())
		}
	}

	override fun getWarning(context: Context, system: UnitSystem, value: Int): CharSequence? {
		// Values up to and including 122 carry no warning. From 123 up, for example 150, the
		// warning is shown in either unit system.
		if (value <= 122) return null
		val string = when (system) {
			// The imperial figure is the fixed 400 rather than a conversion of 122.
			UnitSystem.Imperial -> context.getString(R.string.unit_feet, 400)
			UnitSystem.Metric -> context.getString(R.string.unit_meter, 122)
		}
		return context.getString(R.string.drone_max_warning, string)
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is MaxAltitudeSettingNode) return false
		// onApply is left out, so two nodes with the same selection and value compare equal.
		return this.isSelected == other.isSelected && this.current == other.current
	}

	override fun hashCode(): Int {
		return this.isSelected.hashCode() * 31 + this.current.hashCode() * 31
	}
}
