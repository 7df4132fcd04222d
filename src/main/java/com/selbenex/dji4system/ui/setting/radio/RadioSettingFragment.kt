/*
 * Shows the radio settings screen by binding the shared setting fragment to RadioSettingViewModel.
 */
package com.selbenex.dji4system.ui.setting.radio

import androidx.fragment.app.viewModels

import com.selbenex.pilotkit.ui.setting.AbstractSettingFragment

internal class RadioSettingFragment : AbstractSettingFragment() {
    override val viewModel: RadioSettingViewModel by viewModels()
}
