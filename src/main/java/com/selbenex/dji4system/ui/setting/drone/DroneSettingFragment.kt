/*
 * Shows the drone settings screen by giving the shared setting fragment a DroneSettingViewModel
 * scoped to this fragment.
 */
package com.selbenex.dji4system.ui.setting.drone

import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.ui.setting.AbstractSettingFragment

internal class DroneSettingFragment() : AbstractSettingFragment() {
    override val viewModel: DroneSettingViewModel by viewModels()
}
