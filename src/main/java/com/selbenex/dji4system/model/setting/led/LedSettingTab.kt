/*
 * Defines the LED page of the settings screen as a single tab object with an id, an icon and
 * label, and a sort priority. When the tab is opened, it builds the page's fragment through a Koin
 * lookup.
 */
package com.selbenex.dji4system.model.setting.led

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.ui.setting.led.LedSettingFragment
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.SettingTabPriority
import com.selbenex.pilotkit.model.setting.tab.SettingTab
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource

object LedSettingTab : DpsComponent, SettingTab {

    override val id = "led"

    override val name = LocalizedIconResource(R.drawable.ic_setting_led, R.string.led, true)

    /**
     * The priority is the position of Led in the SettingTabPriority enum, so reordering that enum
     * moves this tab.
     */
    override val priority = SettingTabPriority.Led.ordinal

    // Resolved from the current scope if there is one, otherwise from the root scope
    override fun createSettingFragment(): LedSettingFragment =
            scopeHolder.scope.get()?.get<LedSettingFragment>()
                    ?: getKoin().rootScope.get<LedSettingFragment>()
}
