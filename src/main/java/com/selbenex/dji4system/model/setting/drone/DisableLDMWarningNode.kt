/*
 * Describes a flyzone warning setting node that carries only its selection state under a fixed id
 * and localized name.
 */
package com.selbenex.dji4system.model.setting.drone

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource

internal class DisableLDMWarningNode(override val isSelected: Boolean) : SettingNode {

    override val id: String = "flyzone_warning"
    override val name: LocalizedResource = LocalizedResource(R.string.flyzone_warning)

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is DisableLDMWarningNode -> false
            // The id is the same for every instance, so equality rests on the selection flag
            // alone.
            isSelected != other.isSelected -> false
            else -> true
        }
    }

    override fun hashCode(): Int {
        // The id term is constant, so nodes with equal selection flags always hash alike.
        return 31 * isSelected.hashCode() + 31 * id.hashCode()
    }
}
