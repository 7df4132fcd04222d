/*
 * Turns a flat list of hub imagery layers into a tree of ImageryLayer items and exposes two
 * streams: downloaded layers read from the database and hub layers from HubService.
 * generateImageryLayers builds each level by matching parent IDs, then recurses to build the
 * children. Each node takes its expanded, downloaded and active state from the lists passed in.
 */
package com.selbenex.pilotcore.service.map

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.common.room.PilotDatabase
import com.selbenex.pilotcore.model.DbDataMapper
import com.selbenex.pilotkit.model.hub.ops.OpsHubImageryLayer
import com.selbenex.pilotkit.model.map.ActiveLayer
import com.selbenex.pilotkit.model.map.layer.ImageryLayer
import com.selbenex.pilotkit.service.httpd.HttpdService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.map.ImageryLayerCapable
import io.reactivex.rxjava3.core.Observable

/**
 * Both streams are resolved from the Koin root scope during construction, so PilotDatabase and
 * HubService must be registered before this delegate is created; httpdService is handed to every
 * generated layer.
 */
class ImageryLayerCapableDelegate(private val httpdService: HttpdService) :

    ImageryLayerCapable,
    PilotCoreComponent
{
    /**
     * Get the list of downloaded imagery layers from the database
     */
    override val downloadedOpsHubImageryLayers: Observable<List<OpsHubImageryLayer>> =

        getKoin().rootScope.get<PilotDatabase>().downloadedImageryLayerDao.getAll()
            .map { list -> list.map(DbDataMapper::convertToDomain) }


    /**
     * Get the imagery layers list from the [HubService]
     */
    override val opsHubImageryLayers: Observable<List<OpsHubImageryLayer>> =

        getKoin().rootScope.get<HubService>().imageryLayers
            .startWithItem(listOf())






    // Returns one level of the tree; callers pass the root parent ID to get the top level.
    override fun generateImageryLayers(
        parentId: String,
        opsHubImageryLayers: List<OpsHubImageryLayer>,
        expandedLayers: List<String>,
        activeLayers: List<ActiveLayer>,
        downloadedLayerIds: List<String>
    ): List<ImageryLayer>
    {
        // Each recursive call drops the entries of the current parent, so the list shrinks at
        // every depth.
        return opsHubImageryLayers
            .filter { it.parentLayerId == parentId }
            .map {
                // A layer found in activeLayers takes its opacity, zIndex and visibility from
                // there and is preselected; otherwise it gets opacity 1f, zIndex 0, not visible
                // and not preselected.
                ImageryLayer(
                    children = generateImageryLayers(
                        parentId = it.id.orEmpty(),
                        opsHubImageryLayers = opsHubImageryLayers.filter { layer ->
                            layer.parentLayerId != parentId
                        },
                        expandedLayers = expandedLayers,
                        activeLayers = activeLayers,
                        downloadedLayerIds = downloadedLayerIds,
                    ),
                    isDownloaded = downloadedLayerIds.contains(it.id),
                    isExpanded = expandedLayers.contains(it.id),
                    httpdService = httpdService,
                    preselected = activeLayers.indexOfFirst { layer ->
                        layer.layerId == it.id
                    }.let { idx -> idx != -1 },
                    opacity = activeLayers
                        .getOrNull(activeLayers.indexOfFirst { layer -> layer.layerId == it.id })
                        ?.opacity ?: 1f,
                    zIndex = activeLayers
                        .getOrNull(activeLayers.indexOfFirst { layer -> layer.layerId == it.id })
                        ?.zIndex ?: 0,
                    visible = activeLayers
                        .getOrNull(activeLayers.indexOfFirst { layer -> layer.layerId == it.id })
                        ?.visible ?: false,
                    parentId = parentId,
                    opsHubImageryLayer = it
                )
            }
            .sortedBy {
                // Siblings are ordered by title at every level.
                it.title
            }
    }
}
