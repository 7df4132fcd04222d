/*
 * Builds the fly-zone management branch of the settings tree from a pilot name and a list of
 * unlock zones, and fixes its child rows once at construction.
 */
package com.selbenex.dji4system.model.setting.drone

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import dji.common.flightcontroller.flyzone.CustomUnlockZone

internal class FlyZonesParentNode(
    override val isSelected: Boolean,
    override val parent: ParentSettingNode?,
    private val pilotName: String?,
    private val zones: List<CustomUnlockZone>
) : ParentSettingNode {

    /**
     * Declared before id and name, so populateChildren runs while those are still unset and may
     * read only constructor values.
     */
    override val children: List<SettingNode> = populateChildren()
    override val id: String = "flyzone_parent"
    override val name: LocalizedResource = LocalizedResource(R.string.flyzone_manage)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FlyZonesParentNode) return false
        return isSelected == other.isSelected
    }

    override fun hashCode(): Int {
        var result = 31 * isSelected.hashCode()
        result += 31 * id.hashCode()
        return result
    }

    /**
     * Order: the LDM warning first; then name, logout and refresh rows for a known pilot, or login
     * and slow-load warning rows when pilotName is null; then one row per zone. For example, a
     * named pilot with two zones gives 1 + 3 + 2 = 6 children.
     */
    private fun populateChildren(): List<SettingNode> = mutableListOf<SettingNode>().also {
        it.add(DisableLDMWarningNode(isSelected))
        pilotName?.let { name ->
            it.add(FlyZonesPilotNameNode(isSelected, name))
            it.add(FlyZonesLoggedInSettingNode(isSelected))
            it.add(RefreshFlyZonesSettingNode(isSelected))
        } ?: run {
            it.add(FlyZonesLoginSettingNode(isSelected))
            it.add(FlyZonePromptTakesForeverWarningNode(isSelected))
        }
        zones.forEach { zone ->
            it.add(CustomUnlockZonesSettingNode(isSelected, zone))
        }
    }
}
