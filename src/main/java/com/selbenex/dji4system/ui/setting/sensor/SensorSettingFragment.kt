/*
 * Settings screen of one camera; the camera index comes from the fragment arguments under
 * "index", as SensorSettingTab sets it.
 */
package com.selbenex.dji4system.ui.setting.sensor

import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.common.extension.getFactory
import com.selbenex.pilotkit.ui.setting.AbstractSettingFragment

class SensorSettingFragment : AbstractSettingFragment() {
    override val viewModel: SensorSettingViewModel by viewModels {
        SensorSettingViewModel::class.getFactory(arguments, "index")
    }
}
