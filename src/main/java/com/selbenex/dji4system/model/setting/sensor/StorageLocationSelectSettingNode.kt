/*
 * Represents the parent row of the storage location picker. It holds the option nodes as children
 * and shows the current storage state as capacity text.
 */
package com.selbenex.dji4system.model.setting.sensor

import com.selbenex.dji4system.model.sensor.DpsStorageState
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.SelectSettingNode
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource

internal class StorageLocationSelectSettingNode(
    override val isSelected: Boolean,
    override val parent: ParentSettingNode?,
    override val children: List<SettingNode>,
    storageState: DpsStorageState
) : SelectSettingNode {
    override val id: String = "storage_location"
    override val name: LocalizedResource = LocalizedResource(R.string.storage_location)
    /**
     * The resource is built from the state once, at construction, so a new storage reading needs a
     * new node.
     */
    override val current: StorageLocationResource = StorageLocationResource(storageState)

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is StorageLocationSelectSettingNode) {
            return false
        } else {
            // The parent is compared by identity rather than by value. The id and name are fixed,
            // so they are left out of the comparison.
            return isSelected == other.isSelected &&
                    children == other.children &&
                    current == other.current &&
                    parent === other.parent
        }
    }

    override fun hashCode(): Int {
        // The parent is left out of the hash, which stays consistent because equal nodes must
        // share the same parent instance.
        return isSelected.hashCode() * 31 + children.hashCode() * 31 + current.hashCode() * 31
    }
}
