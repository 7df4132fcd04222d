/*
 * Settings screen for the remote controller, with its content supplied by
 * ControllerSettingViewModel.
 */
package com.selbenex.dji4system.ui.setting.controller

import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.ui.setting.AbstractSettingFragment

class ControllerSettingFragment : AbstractSettingFragment() {

    override val viewModel by viewModels<ControllerSettingViewModel>()
}
