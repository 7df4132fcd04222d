/*
 * Select node for downlink bandwidth with exactly one child, built from the same resource and
 * rate. Its id is fixed, so every instance shares it. Equality compares isSelected and uses
 * identity for parent and rate, and it ignores current.
 */
package com.selbenex.dji4system.model.setting.radio

import com.selbenex.dji4system.model.radio.DataRate
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.SelectSettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

internal class DownlinkBandwidthSelectSettingNode(override val isSelected: Boolean,
                                                 override val parent: ParentSettingNode?,
                                                 override val current: Resource,
                                                 private val rate: DataRate?) : SelectSettingNode {

	override val id = "downlink_bandwidth_auto"
	override val name = LocalizedResource(R.string.radio_downlink_bandwidth)
	/**
	 * The child list is built once, at construction.
	 */
	override val children = listOf(DownlinkBandwidthSettingNode(current, rate))

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is DownlinkBandwidthSelectSettingNode) return false

		return isSelected == other.isSelected &&
			parent === other.parent &&
			rate === other.rate
	}

	override fun hashCode(): Int {
		var result = isSelected.hashCode()
		// Equal nodes share isSelected and the identical rate, so they always get the same hash.
		// Parent and current are not mixed in.
		result = 31 * result + 31 * (rate?.hashCode() ?: 0)
		return result
	}
}
