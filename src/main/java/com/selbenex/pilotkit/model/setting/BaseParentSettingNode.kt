/*
 * Parent node that builds its children once, in the constructor, passing itself as their parent
 * and false for selection. Equality compares id, name and children, and compares the parent by
 * identity.
 */
package com.selbenex.pilotkit.model.setting

import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.type.Resource

class BaseParentSettingNode(
    override val id: String,
    override val name: Resource,
    override val parent: ParentSettingNode?,
    settings: List<Setting>
) : ParentSettingNode {

    override val isSelected = false

    /**
     * Built once per node, so a change in a setting reaches the tree only when a new parent node
     * is built.
     */
    override val children: List<SettingNode> = settings.mapNotNull { setting -> setting.toSettingNode(false, this) }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BaseParentSettingNode) return false
        return id == other.id
                && name == other.name
                && parent === other.parent
                && children == other.children
    }

    override fun hashCode(): Int {
        // parent is left out, so nodes that differ only in parent share a hash, which equals
        // allows.
        return id.hashCode() * 31 +
                name.hashCode() * 31 +
                children.hashCode() * 31
    }
}
