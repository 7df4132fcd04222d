/*
 * Settings screen of one accessory; the accessory id comes from the fragment arguments under
 * "id", as AccessorySettingTab sets it.
 */
package com.selbenex.dji4system.ui.setting.accessory

import androidx.fragment.app.viewModels
import com.selbenex.dji4system.common.extension.getFactory
import com.selbenex.pilotkit.ui.setting.AbstractSettingFragment

class AccessorySettingFragment : AbstractSettingFragment() {
    override val viewModel: AccessorySettingViewModel by viewModels {
        AccessorySettingViewModel::class.getFactory(arguments, "id")
    }
}
