/*
 * Registers the radio tab as a singleton with a fixed id, an icon-and-label name, and a priority
 * taken from the Radio entry's ordinal in SettingTabPriority. Reordering that enum therefore
 * changes this tab's priority. Each createSettingFragment call resolves the fragment from the
 * current drone scope, or from the root scope when scopeHolder holds no scope.
 */
package com.selbenex.dji4system.model.setting.radio

import androidx.fragment.app.Fragment
import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.ui.setting.radio.RadioSettingFragment
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.SettingTabPriority
import com.selbenex.pilotkit.model.setting.tab.SettingTab
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource

object RadioSettingTab : DpsComponent, SettingTab {

    override val id = "radio"
    override val name = LocalizedIconResource(R.drawable.ic_setting_radio, R.string.radio, true)
    override val priority = SettingTabPriority.Radio.ordinal

    // Resolve from the current drone scope, falling back to the root scope
    override fun createSettingFragment(): Fragment =
        scopeHolder.scope.get()?.get<RadioSettingFragment>()
            ?: getKoin().rootScope.get<RadioSettingFragment>()
}
