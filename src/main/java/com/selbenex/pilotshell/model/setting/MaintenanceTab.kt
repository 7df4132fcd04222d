/*
 * Declares the maintenance settings tab as a singleton, giving its identifier, icon-and-text
 * label, ordering priority and a factory for its fragment.
 */
package com.selbenex.pilotshell.model.setting

import androidx.fragment.app.Fragment
import com.selbenex.pilotkit.model.setting.SettingTabPriority
import com.selbenex.pilotkit.model.setting.tab.SettingTab
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ui.setting.MaintenanceFragment

object MaintenanceTab : SettingTab {
    override val id: String = "maintenance"

    override val name: LocalizedIconResource =
        LocalizedIconResource(
            R.drawable.ic_maintenance_tab, R.string.maintenance_overdue, true
        )

    /**
     * Taken from the enum position, so reordering SettingTabPriority entries changes this value.
     */
    override val priority: Int = SettingTabPriority.Maintenance.ordinal

    /**
     * Builds a new fragment instance on every call.
     */
    override fun createSettingFragment(): Fragment = MaintenanceFragment()

}
