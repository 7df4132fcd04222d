/*
 * Exposes a fly-zone refresh as a one-tap action entry in a settings list, and triggering it asks
 * the fly-zone manager to refresh fly zones. The manager is looked up once, when the node is
 * built. The node carries no value of its own, so two nodes are equal exactly when their selection
 * states match.
 */
package com.selbenex.dji4system.model.setting.drone

import android.content.Context

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.manager.type.DpsFlyZoneManager
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.type.ActionSettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.StringResource

class RefreshFlyZonesSettingNode(override val isSelected: Boolean): ActionSettingNode, DpsComponent {
    // Resolved from the current drone scope, falling back to the root scope
    private val zoneManager: DpsFlyZoneManager =
        scopeHolder.scope.get()?.get<DpsFlyZoneManager>() ?: getKoin().rootScope.get<DpsFlyZoneManager>()

    override val id: String = "flyzone_refresh"
    override val name: StringResource = StringResource("")
    override val action: LocalizedResource = LocalizedResource(R.string.flyzone_refresh)
    override val isEnabled: Boolean = true

    override fun trigger(context: Context) {
        zoneManager.refreshFlyZones()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RefreshFlyZonesSettingNode) return false

        return isSelected == other.isSelected
    }

    /**
     * Id is constant, so the hash varies only with isSelected, which agrees with equals.
     */
    override fun hashCode(): Int {
        return isSelected.hashCode() * 31 + id.hashCode() * 31
    }
}
