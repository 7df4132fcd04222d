/*
 * Defines the singleton leaf node for the partial visual avoidance option, the middle child of
 * VisualSettingNode, with its icon and label.
 */
package com.selbenex.dji4system.ui.setting.obstacle

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource

/**
 * [SettingNode] is used to present a view for settings value
 * */
internal object PartialSettingNode : SettingNode {
    override val isSelected: Boolean
        get() = false

    /**
     * Reference equality fits a singleton, and the hash derives only from the fixed id, so it
     * never changes.
     */
    override fun equals(other: Any?): Boolean {
        return this === other
    }

    override fun hashCode(): Int {
        return id.hashCode() * 31
    }

    override val id: String
        get() = "obstacle_visual_partial"
    override val name: LocalizedIconResource =
        LocalizedIconResource(R.drawable.ic_setting_obstacle_partial, R.string.obstacle_partial, true)
}
