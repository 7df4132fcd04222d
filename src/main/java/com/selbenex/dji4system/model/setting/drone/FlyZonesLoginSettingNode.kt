/*
 * A settings row shown when no pilot is logged in to fly zones. It has a fixed no-user label and a
 * login button that starts the fly-zone manager's login flow with the caller's Context.
 */
package com.selbenex.dji4system.model.setting.drone

import android.content.Context
import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.manager.type.DpsFlyZoneManager
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.model.setting.type.ActionSettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import org.koin.core.scope.Scope

internal class FlyZonesLoginSettingNode(override val isSelected: Boolean) : ActionSettingNode,
    DpsComponent {

    // Resolve from the current scope first, falling back to the root scope
    private val zoneManager: DpsFlyZoneManager = run {
        val component = this as DroneComponent
        val scope: Scope? = component.scopeHolder.scope.get()
        scope?.get<DpsFlyZoneManager>() ?: component.getKoin().rootScope.get()
    }

    override val id: String = "flyzone_login"
    override val name: LocalizedResource = LocalizedResource(R.string.flyzone_no_user)
    override val action: LocalizedResource = LocalizedResource(R.string.flyzone_login)
    override val isEnabled: Boolean = true

    override fun trigger(context: Context) {
        // Only a failure callback is passed, so a successful login leaves no log entry from this
        // node.
        zoneManager.login(context).execute({ log.e("Could not login to DJI", it) })
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FlyZonesLoginSettingNode) return false
        return isSelected == other.isSelected
    }

    override fun hashCode(): Int {
        // For example, with isSelected true this is 31 * 1231 = 38161, plus 31 times the hash of
        // "flyzone_login".
        var result = 31 * isSelected.hashCode()
        result += 31 * id.hashCode()
        return result
    }
}
