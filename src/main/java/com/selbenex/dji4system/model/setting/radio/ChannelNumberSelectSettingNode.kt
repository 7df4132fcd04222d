/*
 * A select node that shows the radio channel number, or an "unknown" label when there is no
 * number. It exposes a single child built from the same current value and number.
 */
package com.selbenex.dji4system.model.setting.radio

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.SelectSettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.StringResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

internal class ChannelNumberSelectSettingNode(
    override val isSelected: Boolean,
    override val parent: ParentSettingNode?,
    private val number: Int?,
) : SelectSettingNode {
    override val id = "channel_number_auto"
    override val name = LocalizedResource(R.string.radio_channel_number)
    /**
     * For example, number 36 gives StringResource(36), and null gives the common_unknown label.
     */
    override val current: Resource = if (number != null) StringResource(number) else LocalizedResource(R.string.common_unknown) // TODO: もっといい方法考えて。あとcurrentってnullable扱いでもいい気がする。uiならWithPlaceholderでできるし。
    /**
     * The child receives the already resolved current resource, so it shows the same text as this
     * node.
     */
    override val children = listOf(
        ChannelNumberSettingNode(current, number),
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChannelNumberSelectSettingNode) return false

        if (isSelected != other.isSelected) return false
        // The parent is compared by identity, not by equals.
        if (parent !== other.parent) return false
        if (number != other.number) return false

        return true
    }

    /**
     * The parent is left out of the hash. Equal nodes still share isSelected and number, so equal
     * nodes always hash the same.
     */
    override fun hashCode(): Int {
        var result = isSelected.hashCode() * 31
        result += (number?.hashCode() ?: 0) * 31
        return result
    }


}
