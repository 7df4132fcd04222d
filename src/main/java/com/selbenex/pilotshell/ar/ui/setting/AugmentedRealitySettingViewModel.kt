package com.selbenex.pilotshell.ar.ui.setting

import com.selbenex.pilotkit.ar.ArDefault
import com.selbenex.pilotkit.ui.setting.AbstractSettingViewModel
import com.selbenex.pilotshell.common.PilotShellComponent
import org.koin.core.get

/**
 * View model for the augmented reality settings.
 */
class AugmentedRealitySettingViewModel : AbstractSettingViewModel(
    PilotShellComponent(),
    settingNode = PilotShellComponent()
        .get<ArDefault>()
        .enabledByUser
        .map(::AugmentedRealitySettingNode)
)
