/*
 * Shows accessory settings by binding the shared setting fragment to an AccessorySettingViewModel
 * scoped to this fragment.
 */
package com.selbenex.ixteto15system.ui.setting

import androidx.fragment.app.viewModels

import com.selbenex.pilotkit.ui.setting.AbstractSettingFragment

class AccessorySettingFragment : AbstractSettingFragment() {
    override val viewModel: AccessorySettingViewModel by viewModels<AccessorySettingViewModel>()
}
