/*
 * Extends organization metadata with operations. A mission is fetched by code as a Single, or all
 * missions are streamed as a list, and stats and imagery layers are one-shot lookups. Tile URLs
 * are signed on request, and video licensing can be queried both as a Boolean and as a full
 * response.
 */
package com.selbenex.pilotkit.model.hub.ops

import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.hub.ops.response.OpsHubGetVideoLicenseResponse
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

interface OpsHubOrganization : Destroyable, OpsHubOrganizationMetadata {
    fun getMission(code: String): Single<OpsHubMission>
    val missions: Observable<out List<OpsHubMission>>
    val missionMetas: Single<List<OpsHubMissionStatsMeta>>
    fun getImageryLayers(teamIds: List<String>): Single<List<OpsHubImageryLayerMetadata>>
    fun getSignedTileUrl(tileUrl: String): Single<String>
    fun hasVideoLicense(): Single<out Boolean>
    val videoLicense: Single<out OpsHubGetVideoLicenseResponse>
    val mobileLines: Single<Array<OpsHubMobileLineMetadata>>
    val mobileSymbols: Single<List<OpsHubSymbol>>
}
