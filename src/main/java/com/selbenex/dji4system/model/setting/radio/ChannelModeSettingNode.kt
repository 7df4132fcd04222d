/*
 * A toggle node for automatic channel selection that turns the UI's Boolean into a ChannelMode and
 * hands it to the owning setting's callback.
 */
package com.selbenex.dji4system.model.setting.radio

import com.selbenex.dji4system.model.radio.ChannelMode
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.type.ToggleSettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource

internal class ChannelModeSettingNode(
    override val isSelected: Boolean,
    override val isEnabled: Boolean,
    private val onApply: (ChannelMode) -> Unit,
) : ToggleSettingNode {
    override val id = "channel_mode"
    override val name = LocalizedResource(R.string.radio_auto_select)
    override fun apply(value: Boolean) {
        // For example, true sends ChannelMode.Auto and false sends ChannelMode.Manual.
        val channelMode = if (value) ChannelMode.Auto else ChannelMode.Manual
        onApply(channelMode)
    }

    /**
     * Only the two flags are compared, and onApply is ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChannelModeSettingNode) return false

        if (isSelected != other.isSelected) return false
        if (isEnabled != other.isEnabled) return false

        return true
    }

    override fun hashCode(): Int {
        var result = isSelected.hashCode() * 31
        result += isEnabled.hashCode() * 31
        return result
    }

}
