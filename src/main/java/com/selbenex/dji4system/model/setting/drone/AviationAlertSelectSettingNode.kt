/*
 * Select row for the aviation alert level. It builds one option per AviationAlertLevel entry,
 * marks the option equal to the current level as selected, and gives every option the same onApply
 * callback. current shows the active level's resource.
 */
package com.selbenex.dji4system.model.setting.drone

import com.selbenex.dji4system.R
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.SelectSettingNode
import com.selbenex.pilotkit.model.storage.AviationAlertLevel
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

internal class AviationAlertSelectSettingNode(
    override val isSelected: Boolean,
    override val parent: ParentSettingNode?,
    level: AviationAlertLevel,
    onApply: (level: AviationAlertLevel) -> Unit
) : SelectSettingNode {

    override val id: String = "aviation_alert"
    override val name: LocalizedResource = LocalizedResource(R.string.airsense)
    /**
     * Options follow the declaration order of AviationAlertLevel, and exactly one of them is
     * selected.
     */
    override val children: List<AviationAlertOptionSettingNode> = AviationAlertLevel.entries
        .map { AviationAlertOptionSettingNode(level == it, it, onApply) }
    override val current: Resource = level.resource

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AviationAlertSelectSettingNode) return false

        // parent is compared by identity, so equal-looking nodes under different parent instances
        // are unequal.
        return isSelected == other.isSelected &&
                children == other.children &&
                current == other.current &&
                parent === other.parent
    }

    /**
     * parent is left out of the hash; this stays consistent because equal nodes always share the
     * same parent instance.
     */
    override fun hashCode(): Int {
        return isSelected.hashCode() * 31 +
                children.hashCode() * 31 +
                current.hashCode() * 31
    }
}
