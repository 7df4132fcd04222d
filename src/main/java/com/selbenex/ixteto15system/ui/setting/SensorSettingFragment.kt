/*
 * Binds the shared settings screen to a SensorSettingViewModel that viewModels() creates lazily.
 */
package com.selbenex.ixteto15system.ui.setting

import androidx.fragment.app.viewModels

import com.selbenex.pilotkit.ui.setting.AbstractSettingFragment

class SensorSettingFragment: AbstractSettingFragment() {
    override val viewModel: SensorSettingViewModel by viewModels()
}
