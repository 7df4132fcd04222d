/*
 * Settings screen for augmented reality. Rendering comes from AbstractSettingFragment, driven by
 * the lazily created AugmentedRealitySettingViewModel.
 */
package com.selbenex.pilotshell.ar.ui.setting

import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.ui.setting.AbstractSettingFragment

/**
 * Fragment to render augmented reality settings.
 */
class AugmentedRealitySettingFragment : AbstractSettingFragment() {
    override val viewModel: AugmentedRealitySettingViewModel by viewModels()
}
