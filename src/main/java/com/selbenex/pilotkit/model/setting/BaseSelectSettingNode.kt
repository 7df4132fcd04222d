/*
 * Holds an immutable snapshot of a select setting, with its name, its current value's resource and
 * its option children, and compares snapshots by value. BaseSelectSetting builds these nodes.
 */
package com.selbenex.pilotkit.model.setting

import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.SelectSettingNode
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.type.Resource

class BaseSelectSettingNode(
    override val id: String,
    override val isSelected: Boolean,
    override val name: Resource,
    override val children: List<SettingNode>,
    override val parent: ParentSettingNode?,
    override val current: Resource
) : SelectSettingNode {

    // The parent is compared by reference and left out of the hash.
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is BaseSelectSettingNode) {
            return false
        }
        // Children are compared with List equals, so two nodes match only if their option nodes
        // match in the same order.
        return id == other.id && isSelected == other.isSelected && name == other.name &&
            children == other.children && parent === other.parent && current == other.current
    }

    override fun hashCode(): Int {
        // Each field hash is multiplied by 31 and then summed. Equal nodes share every hashed
        // field, so they always hash the same.
        return id.hashCode() * 31 + isSelected.hashCode() * 31 + name.hashCode() * 31 +
            children.hashCode() * 31 + current.hashCode() * 31
    }
}
