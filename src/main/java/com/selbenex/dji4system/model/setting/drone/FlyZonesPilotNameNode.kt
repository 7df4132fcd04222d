/*
 * A read-only settings row showing which pilot the fly-zone session is logged in as, made by
 * formatting the given name into the flyzone_as string.
 */
package com.selbenex.dji4system.model.setting.drone

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.FormattedResource

internal class FlyZonesPilotNameNode(
    override val isSelected: Boolean,
    pilotName: String
) : SettingNode, DpsComponent {

    /**
     * The name is used only here, so it is not kept as a property and plays no part in equals or
     * hashCode.
     */
    override val name: FormattedResource = FormattedResource(R.string.flyzone_as, pilotName)
    override val id: String = "flyzone_pilot_name"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FlyZonesPilotNameNode) return false
        return isSelected == other.isSelected
    }

    override fun hashCode(): Int {
        var result = 31 * isSelected.hashCode()
        result += 31 * id.hashCode()
        return result
    }
}
