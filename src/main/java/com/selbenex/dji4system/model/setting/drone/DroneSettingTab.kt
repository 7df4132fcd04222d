/*
 * Registers the drone page among the settings tabs as a singleton. It supplies the tab's id, its
 * icon-and-label resource and a sort priority, and it gets the page's fragment from dependency
 * injection each time the tab asks for one.
 */
package com.selbenex.dji4system.model.setting.drone

import androidx.fragment.app.Fragment
import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.ui.setting.drone.DroneSettingFragment
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.model.setting.SettingTabPriority
import com.selbenex.pilotkit.model.setting.tab.SettingTab
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import org.koin.core.scope.Scope

object DroneSettingTab : SettingTab, DpsComponent {

    override val id: String = "drone"
    override val name: LocalizedIconResource =
        LocalizedIconResource(R.drawable.ic_setting_drone, R.string.drone, true)
    /**
     * The priority is the position of Drone in the SettingTabPriority enum, so reordering that
     * enum moves this tab.
     */
    override val priority: Int = SettingTabPriority.Drone.ordinal

    override fun createSettingFragment(): Fragment {
        // Resolve from the current scope first, falling back to the root scope
        val component = this as DroneComponent
        val scope: Scope? = component.scopeHolder.scope.get()
        return scope?.get<DroneSettingFragment>() ?: component.getKoin().rootScope.get<DroneSettingFragment>()
    }
}
