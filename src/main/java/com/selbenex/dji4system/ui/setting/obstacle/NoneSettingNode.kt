/*
 * Defines the singleton leaf node for the none visual avoidance option, the last child of
 * VisualSettingNode, with its icon and label.
 */
package com.selbenex.dji4system.ui.setting.obstacle

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource

/**
 * [SettingNode] is used to present a view for settings value
 * */
internal object NoneSettingNode : SettingNode {
    /**
     * Always unselected, because this node never reads the current setting value.
     */
    override val isSelected: Boolean
        get() = false

    override fun equals(other: Any?): Boolean {
        return this === other
    }

    override fun hashCode(): Int {
        return id.hashCode() * 31
    }

    override val id: String
        get() = "obstacle_visual_none"
    override val name: LocalizedIconResource =
        LocalizedIconResource(R.drawable.ic_setting_obstacle_none, R.string.obstacle_none, true)
}
