/*
 * Defines the bandwidth settings tab as a singleton. It has a localized icon label and a priority
 * taken from `SettingTabPriority.Bandwidth`.
 */
package com.selbenex.dji4system.model.setting.bandwidth

import com.selbenex.dji4system.R
import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.ui.setting.bandwidth.BandwidthSettingFragment
import com.selbenex.pilotkit.model.setting.SettingTabPriority
import com.selbenex.pilotkit.model.setting.tab.SettingTab
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource

object BandwidthSettingTab : DpsComponent, SettingTab {

    override val id: String = "bandwidth"
    override val name: LocalizedIconResource = LocalizedIconResource(R.drawable.ic_setting_bandwidth, R.string.bandwidth, true)
    override val priority: Int = SettingTabPriority.Bandwidth.ordinal

    override fun createSettingFragment(): BandwidthSettingFragment {
        // The type to resolve is inferred from the declared return type. It comes from the held
        // scope when that is non-null, and from the Koin root scope otherwise.
        return scopeHolder.scope.get()?.get() ?: getKoin().rootScope.get()
    }
}
