package com.selbenex.pilotkit.service.hub

import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite
import com.selbenex.pilotkit.model.hub.ops.OpsHubMission
import com.selbenex.pilotkit.service.dsr.DsrHubService

import io.reactivex.rxjava3.core.Observable

/**
 * A helper interface to coordinate DSR and Ops hub services.
 */
interface HubService : DsrHubService, OpsHubService {

    /**
     * Determine if any mission/ops or mission/dsr is active.
     */
    val activeMissionOrSite: Observable<Optional<Either<OpsHubMission, DsrSite>>>

    /**
     * Leave all missions for this device
     */
    fun leaveMission()
}
