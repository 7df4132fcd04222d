package com.selbenex.dji5system.ui.setting

import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.common.extension.getFactory
import com.selbenex.pilotkit.ui.setting.AbstractSettingFragment

/**
 * Arguments:
 *
 * key: index
 * value: Int, camera index passed to [SensorSettingViewModel].
 */
class SensorSettingFragment : AbstractSettingFragment() {

    override val viewModel: SensorSettingViewModel by viewModels {
        // The "index" key must match the argument named in the class comment above.
        SensorSettingViewModel::class.getFactory(arguments, "index")
    }

}
