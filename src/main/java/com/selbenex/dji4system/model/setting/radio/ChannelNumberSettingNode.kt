/*
 * Leaf node for one channel number that is never selected. Its id, equality and hash depend only
 * on the number, not on the name.
 */
package com.selbenex.dji4system.model.setting.radio

import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.type.Resource

internal class ChannelNumberSettingNode(override val name: Resource,
                                       private val number: Int?) : SettingNode {

	/**
	 * A null number gives the id "channel_number_null".
	 */
	override val id = "channel_number_$number"
	override val isSelected = false

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is ChannelNumberSettingNode) return false

		return number == other.number
	}

	override fun hashCode(): Int {
		return number?.hashCode() ?: 0
	}
}
