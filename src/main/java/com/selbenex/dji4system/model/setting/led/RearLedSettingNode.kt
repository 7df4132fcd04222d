/*
 * Snapshot of the rear LED toggle that is handed to the settings UI. It carries the selection and
 * on/off flags from the moment it was built and passes apply on to the owning setting. Equality
 * ignores the callback.
 */
package com.selbenex.dji4system.model.setting.led

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.type.ToggleSettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource

internal class RearLedSettingNode(
        override val isSelected: Boolean,
        override var isEnabled: Boolean,
        private val onApply: (value: Boolean) -> Unit
) : ToggleSettingNode {

    override val id = "rear_light"

    override val name = LocalizedResource(R.string.led_rear)

    override fun apply(value: Boolean) = onApply(value)

    override fun equals(other: Any?) =
            (other is RearLedSettingNode) &&
                    (isSelected == other.isSelected) &&
                    (isEnabled == other.isEnabled)

    /**
     * Uses the same two flags as equals, so equal nodes hash alike.
     */
    override fun hashCode(): Int {
        var result = isSelected.hashCode()
        result = 31 * result + 31 * isEnabled.hashCode()
        return result
    }
}
