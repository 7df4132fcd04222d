/*
 * Top-level setting node with no parent that is never selected. Its children are the given
 * settings converted to nodes with itself as parent, and any setting that converts to null is
 * dropped.
 */
package com.selbenex.pilotkit.model.sensor.control

import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.type.Resource

class AppSettingNode(

        override val id: String,

        override val name: Resource,

        settings: List<Setting>

) : ParentSettingNode {

    override val isSelected: Boolean = false

    override val parent: ParentSettingNode? = null

    override val children: List<SettingNode> =
            settings.mapNotNull { it.toSettingNode(false, this) }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AppSettingNode) {
            return false
        }
        // Equality and hash both use id, name and children, so a rebuilt tree with the same
        // content compares equal.
        return id == other.id && name == other.name && children == other.children
    }

    override fun hashCode(): Int =
            id.hashCode() * 31 + name.hashCode() * 31 + children.hashCode() * 31
}
