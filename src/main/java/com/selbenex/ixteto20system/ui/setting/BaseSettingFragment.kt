/*
 * Settings screen whose view model comes from a factory given the fragment's arguments and the key
 * "priority".
 */
package com.selbenex.ixteto20system.ui.setting

import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.common.extension.getFactory
import com.selbenex.pilotkit.ui.setting.AbstractSettingFragment

class BaseSettingFragment : AbstractSettingFragment() {

    override val viewModel: Ixteto20SettingViewModel by viewModels(

        factoryProducer = {

            Ixteto20SettingViewModel::class.getFactory(arguments, "priority")

        }

    )

}
