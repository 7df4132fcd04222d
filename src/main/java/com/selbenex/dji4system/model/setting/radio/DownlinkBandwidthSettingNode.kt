/*
 * A setting node identified only by its data rate. equals and hashCode compare rate alone, so
 * nodes with the same rate but different names are equal. A null rate gives hash 0 and the id
 * "downlink_bandwidth_null".
 */
package com.selbenex.dji4system.model.setting.radio

import com.selbenex.dji4system.model.radio.DataRate
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.type.Resource

internal class DownlinkBandwidthSettingNode(
    override val name: Resource,
    private val rate: DataRate?
) : SettingNode {

    override val id = "downlink_bandwidth_$rate"
    override var isSelected = false
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DownlinkBandwidthSettingNode) return false

        return this.rate == other.rate
    }

    override fun hashCode() = rate?.hashCode() ?: 0
}
