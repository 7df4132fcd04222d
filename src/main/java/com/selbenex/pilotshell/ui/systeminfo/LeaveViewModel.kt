/*
 * Publishes the hub's active mission or site as LiveData. Leave behaviour comes from
 * LeaveMissionDelegate through class delegation, and Koin's get resolves HubService because the
 * class is a PilotShellComponent.
 */
package com.selbenex.pilotshell.ui.systeminfo

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite
import com.selbenex.pilotkit.model.hub.ops.OpsHubMission
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotshell.common.PilotShellComponent
import com.selbenex.pilotshell.ui.mission.LeaveMission
import com.selbenex.pilotshell.ui.mission.LeaveMissionDelegate
import org.koin.core.get

class LeaveViewModel : ViewModel(),
                       LeaveMission by LeaveMissionDelegate(),
                       PilotShellComponent {

   /**
    * Empty emissions are filtered out first, so the non-null assertion in map only ever sees a
    * present value.
    */
   val missionOrSite: LiveData<Either<OpsHubMission, DsrSite>> =
         get<HubService>()
               .activeMissionOrSite
               .filter { it.hasValue() }
               .map { it.value!! }
               .toDistinctLiveData()

}
