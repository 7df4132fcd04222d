/*
 * Sensor settings screen built with the default view model factory, so its view model takes no
 * arguments.
 */
package com.selbenex.ixteto20system.ui.setting

import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.ui.setting.AbstractSettingFragment

class SensorSettingFragment : AbstractSettingFragment() {

    override val viewModel: SensorSettingViewModel by viewModels()

}
