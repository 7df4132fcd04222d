/*
 * Hosts the general setting screen, creating its Ixteto15SettingViewModel through a factory built
 * from the fragment arguments.
 */
package com.selbenex.ixteto15system.ui.setting

import androidx.fragment.app.viewModels

import com.selbenex.pilotkit.common.extension.getFactory
import com.selbenex.pilotkit.ui.setting.AbstractSettingFragment

class BaseSettingFragment : AbstractSettingFragment() {
    /**
     * getFactory receives the fragment's arguments together with the "priority" key.
     */
    override val viewModel: Ixteto15SettingViewModel by viewModels<Ixteto15SettingViewModel>(
        factoryProducer = { Ixteto15SettingViewModel::class.getFactory(arguments, "priority") },
    )
}
