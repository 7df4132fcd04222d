/*
 * Defines a pill button that, when triggered, switches the UI to the bandwidth settings tab
 * through a UiService looked up from Koin scopes.
 */
package com.selbenex.dji4system.ui.pill

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.model.setting.bandwidth.BandwidthSettingTab
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.pill.PillButton
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import com.selbenex.pilotkit.service.ui.UiService

class BandwidthPillButton(override val name: Resource) : PillButton,
    DpsComponent {
    override val priority: Int = 2
    @DrawableRes
    override val backgroundId: Int = R.drawable.bg_toggle_corner_all
    @ColorRes
    override val textColorId: Int = R.color.gray_n70

    override fun trigger() {
        // Prefer the current drone scope, fall back to the root scope
        (scopeHolder.scope.get()?.get<UiService>() ?: getKoin().rootScope.get<UiService>())
            .setSettingTab(BandwidthSettingTab)
    }

    /**
     * Equality depends on the name alone, since priority, background and text color are the same
     * for every instance.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BandwidthPillButton) return false
        return name == other.name
    }

    /**
     * Uses only the name, so buttons that are equal under equals also share a hash code.
     */
    override fun hashCode(): Int {
        return 31 * name.hashCode()
    }
}
