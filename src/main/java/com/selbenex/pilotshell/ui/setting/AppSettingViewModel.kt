/*
 * Supplies the base setting view model with a PilotShellComponent and AppSettingTabHost, adding no
 * behaviour of its own.
 */
package com.selbenex.pilotshell.ui.setting

import com.selbenex.pilotkit.ui.setting.AbstractSettingViewModel
import com.selbenex.pilotshell.common.PilotShellComponent
import com.selbenex.pilotshell.model.setting.AppSettingTabHost

class AppSettingViewModel : AbstractSettingViewModel(PilotShellComponent(), AppSettingTabHost)
