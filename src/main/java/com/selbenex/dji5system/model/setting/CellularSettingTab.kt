/*
 * Declares the cellular settings tab as a singleton with a fixed id and an icon-plus-label name.
 * Its priority is the Cellular entry's ordinal, and each fragment request resolves a
 * CellularFragment through Koin without parameters.
 */
package com.selbenex.dji5system.model.setting

import com.selbenex.pilotkit.model.koin.get
import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.ui.setting.CellularFragment
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.SettingTabPriority
import com.selbenex.pilotkit.model.setting.tab.SettingTab
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource

object CellularSettingTab : Dji5Component, SettingTab {
    override val id = "cellular"
    override val name = LocalizedIconResource(R.drawable.ic_setting_cellular, R.string.cellular, true)
    override val priority: Int = SettingTabPriority.Cellular.ordinal

    override fun createSettingFragment(): CellularFragment = get()
}
