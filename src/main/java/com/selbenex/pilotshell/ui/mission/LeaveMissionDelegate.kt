/*
 * Leaves a mission by first resetting UI state and then telling the hub.
 */
package com.selbenex.pilotshell.ui.mission

import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.map.MapLayerUiFocus
import com.selbenex.pilotkit.service.map.MapLayerUiService
import com.selbenex.pilotkit.service.ui.PilotUiService
import com.selbenex.pilotkit.service.ui.UiFocus
import com.selbenex.pilotshell.common.PilotShellComponent

class LeaveMissionDelegate : LeaveMission, PilotShellComponent {
    /**
     * Each call looks the services up from Koin. It clears the pilot UI focus and dialog and the
     * map layer focus before it calls HubService.leaveMission.
     */
    override fun leaveMission() {
        getKoin().get<PilotUiService>().setFocus(UiFocus.None)
        getKoin().get<PilotUiService>().clearDialog()
        getKoin().get<MapLayerUiService>().setFocus(MapLayerUiFocus.None)
        getKoin().get<HubService>().leaveMission()
    }
}
