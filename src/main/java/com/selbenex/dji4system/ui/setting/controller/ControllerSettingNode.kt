/*
 * Groups only the C1 and C2 button settings under a "controller" node, turning each into a child
 * node whose parent is this one. Equality and hash depend only on the children.
 */
package com.selbenex.dji4system.ui.setting.controller

import com.selbenex.dji4system.model.setting.remote.C1ButtonSetting
import com.selbenex.dji4system.model.setting.remote.C2ButtonSetting
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource

internal class ControllerSettingNode(settings: List<Setting>) : ParentSettingNode {

    override val id: String = "controller"
    override val name: LocalizedResource = LocalizedResource(R.string.remote)

    override var parent: ParentSettingNode? = null
        private set
    override var isSelected: Boolean = false
        private set
    /**
     * Runs after the other fields, so each child receives this node with id and name set but
     * children not yet assigned.
     */
    override val children: List<SettingNode> = settings.mapNotNull {
        if (it is C1ButtonSetting || it is C2ButtonSetting) it.toSettingNode(false, this) else null
    }

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is ControllerSettingNode -> false
        else -> children == other.children
    }

    /**
     * Consistent with equals, which compares children only.
     */
    override fun hashCode(): Int = children.hashCode() * 31
}
