/*
 * A settings fragment whose Dji5SettingViewModel is built by a factory from the fragment's
 * arguments and the "priority" key.
 */
package com.selbenex.dji5system.ui.setting

import androidx.fragment.app.viewModels

import com.selbenex.pilotkit.common.extension.getFactory
import com.selbenex.pilotkit.ui.setting.AbstractSettingFragment

class BaseSettingFragment : AbstractSettingFragment() {

    override val viewModel by viewModels<Dji5SettingViewModel> {
        Dji5SettingViewModel::class.getFactory(
            arguments,
            "priority"
        )
    }

}
