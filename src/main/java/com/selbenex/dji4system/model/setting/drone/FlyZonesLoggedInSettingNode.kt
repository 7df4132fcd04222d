/*
 * A settings row shown while a pilot is logged in to fly zones. Its label is rebuilt from the
 * fly-zone manager's current status on every read, and its action button logs out through the same
 * manager, with the outcome only written to the log.
 */
package com.selbenex.dji4system.model.setting.drone

import android.content.Context
import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.common.extension.toResource
import com.selbenex.dji4system.manager.type.DpsFlyZoneManager
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.model.setting.type.ActionSettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import org.koin.core.scope.Scope

internal class FlyZonesLoggedInSettingNode(override val isSelected: Boolean) : ActionSettingNode,
    DpsComponent {

    // Resolve from the current scope first, falling back to the root scope
    private val flyZoneManager: DpsFlyZoneManager = run {
        val component = this as DroneComponent
        val scope: Scope? = component.scopeHolder.scope.get()
        scope?.get<DpsFlyZoneManager>() ?: component.getKoin().rootScope.get()
    }

    override val name: Resource
        get() = flyZoneManager.currentStatus.toResource()

    override val id: String = "flyzone_logged_in"
    override val action: LocalizedResource = LocalizedResource(R.string.common_logout)
    override val isEnabled: Boolean = true

    override fun trigger(context: Context) {

        // The first callback handles failure and the second handles success; neither one changes
        // this node or the settings tree.
        flyZoneManager.logout().execute({
            log.e("Could not logout from DJI", it)
        }, {
            log.d("Successfully logged out of DJI")
        })
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FlyZonesLoggedInSettingNode) return false
        return isSelected == other.isSelected
    }

    override fun hashCode(): Int {
        var result = 31 * isSelected.hashCode()
        result += 31 * id.hashCode()
        return result
    }
}
