/*
 * Builds the root of the obstacle settings tree: a VisualSettingNode followed by nodes made only
 * from the avoidance and radar settings, with all other settings dropped. ObstacleSettingViewModel
 * creates a new instance for every settings list it receives.
 */
package com.selbenex.dji4system.ui.setting.obstacle

import com.selbenex.dji4system.model.setting.obstacle.ObstacleAvoidanceSetting
import com.selbenex.dji4system.model.setting.obstacle.ObstacleRadarSetting
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource

/**
 * [ParentSettingNode] for obstacle avoidance settings
 * */
internal class ObstacleSettingNode(settings: List<Setting>) : ParentSettingNode {
    override val id: String
        get() = "obstacle"
    override val name: LocalizedResource = LocalizedResource(R.string.obstacle)
    override val isSelected: Boolean
        get() = false
    /**
     * Top of the tree, so it has no parent.
     */
    override val parent: ParentSettingNode? = null

    // Visual node first, followed by the avoidance and radar setting nodes
    override val children: List<SettingNode> = settings
        .filter { it is ObstacleAvoidanceSetting || it is ObstacleRadarSetting }
        .mapNotNull { it.toSettingNode(false, this) }
        .let { listOf(VisualSettingNode(this)) + it }

    /**
     * Compares children rather than identity, and each child VisualSettingNode in turn compares
     * its parent by reference.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ObstacleSettingNode) return false
        return children == other.children
    }

    /**
     * Every instance hashes the same, since id is constant.
     */
    override fun hashCode(): Int {
        return id.hashCode() * 31
    }
}
