/*
 * One choice in the storage location picker, which labels a single StorageLocation and hands it to
 * the supplied callback when applied.
 */
package com.selbenex.dji4system.model.setting.sensor

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.type.OptionSettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import dji.common.camera.SettingsDefinitions.StorageLocation

internal class StorageLocationOptionSettingNode(
    override val isSelected: Boolean,
    private val value: StorageLocation,
    private val onApply: (StorageLocation) -> Unit
) : OptionSettingNode {
    /**
     * The id embeds the enum name, for example storage_location_SDCARD, so each option gets a
     * distinct id.
     */
    override val id: String = "storage_location_$value"
    override val name: LocalizedResource = when (value) {
        StorageLocation.INTERNAL_STORAGE -> LocalizedResource(R.string.common_internal)
        StorageLocation.SDCARD -> LocalizedResource(R.string.common_sd_card)
        StorageLocation.UNKNOWN -> LocalizedResource(R.string.common_unknown)
    }

    override fun apply() {
        onApply(value)
    }

    /**
     * Equality uses only id, selection state and label, and ignores the callback, so rebuilt nodes
     * with new lambdas still compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is StorageLocationOptionSettingNode) {
            return false
        } else {
            return id == other.id &&
                    isSelected == other.isSelected &&
                    name == other.name
        }
    }

    override fun hashCode(): Int {
        // Each field's hash is multiplied by 31 and the results are summed, over the same three
        // fields that equals compares.
        return id.hashCode() * 31 + isSelected.hashCode() * 31 + name.hashCode() * 31
    }
}
