/*
 * Zooms to extents or centre whenever a mission or site is present, but only once a map exists.
 */
package com.selbenex.pilotcore.service.map

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite
import com.selbenex.pilotkit.model.hub.ops.OpsHubMission
import kotlinx.coroutines.flow.FlowCollector

internal class MissionSiteCollector(
    private val service: ArcGisMapService,
) : FlowCollector<Pair<Optional<OpsHubMission>, Optional<DsrSite>>> {
    override suspend fun emit(value: Pair<Optional<OpsHubMission>, Optional<DsrSite>>) {
        val (mission, site) = value
        // The emission is skipped only when both are empty; either one alone triggers the zoom.
        if (!mission.hasValue() && !site.hasValue()) return
        service.map.value ?: return

        service.zoomToExtentsOrCenter(700)
    }
}
