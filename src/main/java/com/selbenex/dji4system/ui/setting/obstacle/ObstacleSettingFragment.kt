/*
 * Shows the obstacle settings screen, whose tree comes from an ObstacleSettingViewModel scoped to
 * this fragment.
 */
package com.selbenex.dji4system.ui.setting.obstacle

import androidx.fragment.app.viewModels

import com.selbenex.pilotkit.ui.setting.AbstractSettingFragment

class ObstacleSettingFragment : AbstractSettingFragment() {

    override val viewModel: ObstacleSettingViewModel by viewModels()
}
