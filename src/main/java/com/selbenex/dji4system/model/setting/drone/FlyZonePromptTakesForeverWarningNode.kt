/*
 * A fixed, non-interactive settings row with the slow fly-zone loading notice, shown under the
 * fly-zone parent when no pilot is logged in.
 */
package com.selbenex.dji4system.model.setting.drone

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource

internal class FlyZonePromptTakesForeverWarningNode(override val isSelected: Boolean) : SettingNode {
    override val name: LocalizedResource = LocalizedResource(R.string.flyzone_slow)
    override val id: String = "flyzone_slow_load"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FlyZonePromptTakesForeverWarningNode) return false
        return isSelected == other.isSelected
    }

    override fun hashCode(): Int {
        // Equality checks only isSelected, while the hash also folds in the constant id, so equal
        // instances still hash alike.
        var result = 31 * isSelected.hashCode()
        result += 31 * id.hashCode()
        return result
    }
}
