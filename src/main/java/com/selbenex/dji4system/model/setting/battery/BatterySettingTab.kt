/*
 * Supplies the battery tab of the settings screen as a single shared object with a fixed id, an
 * icon-and-label resource and a sort position. Opening the tab builds its fragment through
 * dependency injection rather than constructing it directly.
 */
package com.selbenex.dji4system.model.setting.battery

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.ui.setting.battery.BatterySettingFragment
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.SettingTabPriority
import com.selbenex.pilotkit.model.setting.tab.SettingTab
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource

object BatterySettingTab : DpsComponent, SettingTab {

    override val id: String = "battery"

    override val name: LocalizedIconResource = LocalizedIconResource(
        R.drawable.ic_setting_battery,
        R.string.battery,
        true
    )

    /**
     * The priority is the ordinal of Battery in SettingTabPriority, so reordering those entries
     * moves this tab.
     */
    override val priority: Int = SettingTabPriority.Battery.ordinal

    // Resolved from the current drone scope, falling back to the root scope
    override fun createSettingFragment(): BatterySettingFragment =
        scopeHolder.scope.get()?.get<BatterySettingFragment>()
            ?: getKoin().rootScope.get<BatterySettingFragment>()
}
