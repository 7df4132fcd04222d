/*
 * Shows a settings screen whose content comes from a MaintenanceViewModel scoped to this fragment.
 */
package com.selbenex.pilotshell.ui.setting

import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.ui.setting.AbstractSettingFragment

internal class MaintenanceFragment : AbstractSettingFragment() {

    override val viewModel by viewModels<MaintenanceViewModel>()
}
