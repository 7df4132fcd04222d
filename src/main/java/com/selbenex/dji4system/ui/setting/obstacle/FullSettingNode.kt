/*
 * Defines the singleton leaf node for the full visual avoidance option, the first child of
 * VisualSettingNode, with its icon and label.
 */
package com.selbenex.dji4system.ui.setting.obstacle

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource

/**
 * [SettingNode] is used to present a view for settings value
 * */
internal object FullSettingNode : SettingNode {
    override val isSelected: Boolean
        get() = false

    /**
     * Reference equality is enough for a singleton, and the hash is taken from id alone.
     */
    override fun equals(other: Any?): Boolean {
        return this === other
    }

    override fun hashCode(): Int {
        return id.hashCode() * 31
    }

    override val id: String
        get() = "obstacle_visual_full"
    override val name: LocalizedIconResource =
        LocalizedIconResource(R.drawable.ic_setting_obstacle_full, R.string.obstacle_full, true)
}
