package com.selbenex.pilotkit.service.dsr

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.hub.dsr.client.DsrHubClient
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite

import io.reactivex.rxjava3.core.Observable

/**
 * Adds site and mission lookups to DsrHubClient. The active site and the mission ID are Optional
 * and may be empty, while the available sites come as a plain list.
 */
interface DsrHubService : DsrHubClient {

    /**
     * The site to which this mission belongs, if any
     */
    val activeSite: Observable<Optional<DsrSite>>

    /**
     * The list of sites available to this organization
     */
    val availableSites: Observable<out List<DsrSite>>

    /**
     * The ID of the FlightMission where the drone was enrolled.
     */
    val dsrMissionId: Observable<Optional<String>>
}
