/*
 * Builds the radio settings tree node, keeping only frequency band, reset channel, channel mode,
 * channel number and downlink bandwidth settings as its children. Equality and hashing depend only
 * on those children, so two nodes built from the same radio settings compare equal.
 */
package com.selbenex.dji4system.ui.setting.radio

import com.selbenex.dji4system.model.setting.radio.ChannelModeSetting
import com.selbenex.dji4system.model.setting.radio.ChannelNumberSetting
import com.selbenex.dji4system.model.setting.radio.DownlinkBandwidthSetting
import com.selbenex.dji4system.model.setting.radio.FrequencyBandSetting
import com.selbenex.dji4system.model.setting.radio.ResetChannelSetting
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource

internal class RadioSettingNode(settings: List<Setting>) : ParentSettingNode {
    override val id: String = "radio"

    override val name: LocalizedResource = LocalizedResource(R.string.radio)

    override val isSelected: Boolean = false

    override val parent: ParentSettingNode? = null

    /**
     * Settings whose toSettingNode returns null are dropped, and the filter keeps input order, so
     * child order follows the given settings list.
     */
    override val children: List<SettingNode> = settings
        .filter {
            it is FrequencyBandSetting ||
                    it is ResetChannelSetting ||
                    it is ChannelModeSetting ||
                    it is ChannelNumberSetting ||
                    it is DownlinkBandwidthSetting
        }
        .mapNotNull { it.toSettingNode(false, this) }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RadioSettingNode) return false

        return children == other.children
    }

    /**
     * Matches equals, since both use only children; id, name and the fixed flags are the same for
     * every instance.
     */
    override fun hashCode(): Int {
        return children.hashCode() * 31
    }
}
