/*
 * Builds the LED branch of the settings tree as a root node. From a flat list of settings it keeps
 * only the bottom light, discreet mode, front LED and rear LED entries. Each kept entry becomes a
 * child node that points back to this node as its parent.
 */
package com.selbenex.dji4system.ui.setting.led

import com.selbenex.dji4system.model.setting.led.BottomLightSetting
import com.selbenex.dji4system.model.setting.led.DiscreetModeSetting
import com.selbenex.dji4system.model.setting.led.FrontLedSetting
import com.selbenex.dji4system.model.setting.led.RearLedSetting
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource

internal class LedSettingNode(settings: List<Setting>) : ParentSettingNode {
    override val id: String = "drone"
    override val name: LocalizedResource = LocalizedResource(R.string.led)
    override val isSelected: Boolean = false
    override val parent: ParentSettingNode? = null
    /**
     * Declared last so that id, name and parent are already set when this node is passed to the
     * children; entries whose toSettingNode returns null are dropped, and no matching input gives
     * an empty child list.
     */
    override val children: List<SettingNode> = settings
        .filter { it is BottomLightSetting || it is DiscreetModeSetting || it is FrontLedSetting || it is RearLedSetting }
        .mapNotNull { it.toSettingNode(false, this) }

    /**
     * Two nodes are equal when their children lists are equal, so trees rebuilt from the same
     * settings compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LedSettingNode) return false
        return children == other.children
    }

    /**
     * Uses only children, as equals does, so equal nodes always hash alike.
     */
    override fun hashCode(): Int {
        var result = children.hashCode()
        result = 31 * result
        return result
    }
}
