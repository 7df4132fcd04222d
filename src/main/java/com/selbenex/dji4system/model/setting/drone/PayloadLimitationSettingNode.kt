/*
 * Toggle node snapshot for payload limitation; apply hands the new value to the owning setting's
 * callback, which writes it to the drone.
 */
package com.selbenex.dji4system.model.setting.drone

import com.selbenex.dji4system.R
import com.selbenex.pilotkit.model.setting.type.ToggleSettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource

internal class PayloadLimitationSettingNode(override val isSelected: Boolean, override var isEnabled: Boolean, private val onApply: (Boolean) -> Unit) : ToggleSettingNode {

	override val id: String = "payload_limitation"
	override val name: LocalizedResource = LocalizedResource(R.string.payload_limitation)

	override fun apply(value: Boolean) = this.onApply.invoke(value)

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is PayloadLimitationSettingNode) return false
		// The callback is ignored here, so nodes compare by selection and enabled state only.
		return this.isSelected == other.isSelected && this.isEnabled == other.isEnabled
	}

	override fun hashCode(): Int {
		return this.isSelected.hashCode() * 31 + this.isEnabled.hashCode() * 31
	}
}
