/*
 * Builds the top-level settings node for one accessory, taking its id and name from the accessory.
 * Each setting becomes an unselected child whose parent is this node; the node itself is never
 * selected and has no parent.
 */
package com.selbenex.pilotkit.model.setting

import androidx.compose.runtime.Stable

import com.selbenex.pilotkit.model.accessory.Accessory
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.type.Resource

@Stable
class AccessorySettingNode(
        accessory: Accessory,
        settings: List<Setting>
): ParentSettingNode {
    override val id : String = accessory.id
    override val name: Resource = accessory.name
    override val isSelected: Boolean = false
    override val parent : ParentSettingNode? = null

    /**
     * Settings whose toSettingNode returns null are dropped, so there can be fewer children than
     * settings. Children receive this node while it is still being built, when only the properties
     * declared above are set.
     */
    override val children : List<SettingNode> = settings.mapNotNull {
        it.toSettingNode(false, this)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AccessorySettingNode) return false
        if (id != other.id) return false
        if (children != other.children) return false
        return true
    }

    /**
     * Uses only children, which equals also compares, so equal nodes hash alike; nodes that differ
     * only in id share a hash.
     */
    override fun hashCode(): Int {
        return children.hashCode() * 31
    }
}
