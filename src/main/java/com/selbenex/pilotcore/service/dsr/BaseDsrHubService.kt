/*
 * Exposes the DSR hub's available sites, active site and mission id as observables. Every
 * DsrHubClient member is delegated to a BaseDsrHubClient built from the same constructor
 * arguments. Each stream switches to the newest manager value, so results from a replaced manager
 * are dropped.
 */
package com.selbenex.pilotcore.service.dsr

import android.content.Context
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.model.hub.dsr.client.BaseDsrHubClient
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.orNullOptional
import com.selbenex.pilotkit.model.hub.dsr.client.DsrHubClient
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite
import com.selbenex.pilotkit.service.dsr.DsrHubService
import com.selbenex.pilotkit.service.video.VideoStatsExtractorService
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import okhttp3.OkHttpClient

class BaseDsrHubService(
    context: Context,
    okHttpClient: OkHttpClient,
    videoStatsExtractorService: VideoStatsExtractorService
): DsrHubClient by BaseDsrHubClient(context, okHttpClient, videoStatsExtractorService),
    DsrHubService,
    PilotCoreComponent
{

    override val availableSites: Observable<List<DsrSite>> = siteManager.switchMapSingle { (manager) ->
        // If there is no siteManager, we return an empty list
        manager?.sites ?: Single.just(emptyList())
    }

    // Reads the manager from the optional's value and subscribes to that manager's active site
    // stream.
    override val activeSite: Observable<Optional<DsrSite>> = siteManager.switchMap {
        it.value?.activeSiteOptional.orNullOptional()
    }

    // Chains from manager to drone to mission id. A new manager or drone emission drops the
    // previous inner stream.
    override val dsrMissionId = dsrManager
        .switchMap { (manager) -> manager?.dsrDrone.orNullOptional() }
        .switchMap { (drone) -> drone?.missionId.orNullOptional() }

}
