/*
 * Snapshot of the obstacle avoidance toggle for the settings UI. It holds the selection and on/off
 * flags from the moment it was built and forwards apply to the owning setting's callback. Nodes
 * with the same flags compare equal even when their callbacks differ.
 */
package com.selbenex.dji4system.model.setting.obstacle

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.type.ToggleSettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource

internal class ObstacleAvoidanceSettingNode(
        override val isSelected: Boolean,
        override val isEnabled: Boolean,
        private val onApply: (Boolean) -> Unit
) : ToggleSettingNode {

    override val id = "obstacle_avoidance"

    override val name = LocalizedResource(R.string.obstacle_avoidance)

    override fun apply(value: Boolean) = onApply(value)

    override fun equals(other: Any?) =
            (other is ObstacleAvoidanceSettingNode) &&
                    (isSelected == other.isSelected) &&
                    (isEnabled == other.isEnabled)

    /**
     * Built from the same two flags as equals, so equal nodes get equal hashes.
     */
    override fun hashCode(): Int {
        var result = isSelected.hashCode()
        result = 31 * result + 31 * isEnabled.hashCode()
        return result
    }
}
