/*
 * Describes the augmented reality entry among the setting tabs, with an icon-only label, an
 * ordering value and a factory that builds a new AugmentedRealitySettingFragment on each call.
 */
package com.selbenex.pilotshell.ar.model.setting

import androidx.fragment.app.Fragment
import com.selbenex.pilotkit.model.setting.SettingTabPriority
import com.selbenex.pilotkit.model.setting.tab.SettingTab
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ar.ui.setting.AugmentedRealitySettingFragment

/**
 * [SettingTab] implementation for augmented reality.
 */
internal object AugmentedRealityTab : SettingTab {

    override val id = "augmentedReality"
    override val name = LocalizedIconResource(
        drawableId = R.drawable.ic_augmented_reality,
        stringId = R.string.settings_augmented_reality,
        iconOnly = true
    )
    /**
     * The value is the enum entry's position, so reordering the SettingTabPriority entries changes
     * this number.
     */
    override val priority = SettingTabPriority.AugmentedReality.ordinal

    /**
     * Returns a fresh fragment every time, and the fragment gets its own view model.
     */
    override fun createSettingFragment(): Fragment {
        return AugmentedRealitySettingFragment()
    }
}
