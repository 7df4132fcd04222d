/*
 * Defines the speaker settings tab as a singleton. It has a fixed id, an icon-and-text label, and
 * a priority taken from `SettingTabPriority.Speaker`.
 */
package com.selbenex.dji4system.model.setting.accessory

import com.selbenex.dji4system.R
import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.ui.setting.accessory.SpeakerSettingFragment
import com.selbenex.pilotkit.model.setting.SettingTabPriority
import com.selbenex.pilotkit.model.setting.tab.SettingTab
import com.selbenex.pilotkit.model.ui.resource.StringIconResource

object SpeakerSettingTab : SettingTab, DpsComponent {

    override val id: String = "speaker"
    override val name: StringIconResource = StringIconResource(R.drawable.ic_setting_speaker, "MAV")
    override val priority: Int = SettingTabPriority.Speaker.ordinal

    override fun createSettingFragment() : SpeakerSettingFragment {
        // Uses the current scope when `getScopeHolder()` holds one, otherwise the Koin root scope.
        // No arguments are attached to the fragment.
        return scopeHolder.scope.get()?.get() ?: getKoin().rootScope.get()
    }
}
