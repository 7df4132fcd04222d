/*
 * Groups the full, partial and none visual avoidance options under one parent that sits first
 * among ObstacleSettingNode's children.
 */
package com.selbenex.dji4system.ui.setting.obstacle

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource

/**
 * [ParentSettingNode] for visual obstacle avoidance settings
 * */
internal class VisualSettingNode(override val parent: ParentSettingNode?) : ParentSettingNode {
    override val id: String
        get() = "obstacle_visual"
    override val name: LocalizedResource = LocalizedResource(R.string.obstacle)
    override val isSelected: Boolean
        get() = false
    /**
     * Every instance shares the same three singleton children.
     */
    override val children: List<SettingNode> = listOf(
        FullSettingNode,
        PartialSettingNode,
        NoneSettingNode
    )

    /**
     * Only the parent reference tells instances apart, since id, name and children never differ.
     */
    override fun equals(other: Any?): Boolean {
        return other is VisualSettingNode
                && parent === other.parent
    }

    /**
     * A constant hash stays consistent with equals.
     */
    override fun hashCode(): Int {
        return id.hashCode() * 31
    }
}
