/*
 * Gives the traffic settings screen to the generic setting view model through
 * TrafficSettingTabHost as its host, not a single setting node.
 */
package com.selbenex.pilotshell.ui.setting

import com.selbenex.pilotkit.ui.setting.AbstractSettingViewModel
import com.selbenex.pilotshell.common.PilotShellComponent
import com.selbenex.pilotshell.model.setting.TrafficSettingTabHost

class TrafficSettingViewModel :
    AbstractSettingViewModel(
        component = PilotShellComponent(),
        host = TrafficSettingTabHost,
    )
