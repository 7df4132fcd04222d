/*
 * Feeds the overdue maintenance source from MaintenanceService into the generic setting view
 * model, wrapping each emitted list in a new MaintenanceSettingNode so the settings tree follows
 * the data.
 */
package com.selbenex.pilotshell.ui.setting

import com.selbenex.pilotkit.service.maintenance.MaintenanceService
import com.selbenex.pilotkit.ui.setting.AbstractSettingViewModel
import com.selbenex.pilotshell.common.PilotShellComponent
import org.koin.core.get

class MaintenanceViewModel :
    AbstractSettingViewModel(
        component = PilotShellComponent(),
        settingNode =
            PilotShellComponent()
                .get<MaintenanceService>()
                .overdueMaintenance
                .map(::MaintenanceSettingNode),
    )
