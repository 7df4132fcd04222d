/*
 * Hosts the LED settings screen, obtaining its view model through the fragment's viewModels
 * delegate.
 */
package com.selbenex.dji4system.ui.setting.led

import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.ui.setting.AbstractSettingFragment

class LedSettingFragment : AbstractSettingFragment() {

    override val viewModel: LedSettingViewModel by viewModels<LedSettingViewModel>()
}
