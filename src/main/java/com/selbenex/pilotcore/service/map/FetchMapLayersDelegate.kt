/*
 * Builds the map's layer lists by combining layer sources from three delegates with the stored
 * active-layer rows and the user's expand/collapse state. Each public stream is a combineLatest
 * that recomputes whenever any input emits, and replay(1).refCount() lets subscribers share one
 * upstream connection. Loading from the portal and the Mapbox source is started through
 * loadPortalLayers. The shared activeLayers stream supplies each layer's opacity, z-order and
 * visibility. expandOrCollapse writes to the relays that drive folder expansion.
 */
package com.selbenex.pilotcore.service.map

import com.sytenix.portal.Portal
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.common.room.PilotDatabase
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.hub.ops.OpsHubImageryLayer
import com.selbenex.pilotkit.model.map.ActiveLayer
import com.selbenex.pilotkit.model.map.layer.DsFeatureLayer
import com.selbenex.pilotkit.model.map.layer.DsWebTileLayer
import com.selbenex.pilotkit.model.map.layer.ImageryLayer
import com.selbenex.pilotkit.model.map.layer.ServiceGeodatabase
import com.selbenex.pilotkit.service.httpd.HttpdService
import com.selbenex.pilotkit.service.map.AbstractMapLayer
import com.selbenex.pilotkit.service.map.FeatureLayerCapable
import com.selbenex.pilotkit.service.map.FetchLayerCapable
import com.selbenex.pilotkit.service.map.GeodatabaseCapable
import com.selbenex.pilotkit.service.map.ImageryLayerCapable
import com.selbenex.pilotkit.service.map.MapLayer
import com.selbenex.pilotkit.service.map.MapboxLayerCapable
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function4
import io.reactivex.rxjava3.kotlin.Observables
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.withContext

class FetchMapLayersDelegate(
    httpdService: HttpdService
) : GeodatabaseCapable, ImageryLayerCapable, FeatureLayerCapable, MapboxLayerCapable,
    FetchLayerCapable,
    PilotCoreComponent {

    private val geodatabaseDelegate = GeodatabaseCapableDelegate()

    private val imageryLayerDelegate = ImageryLayerCapableDelegate(httpdService)

    private val featureLayerDelegate = FeatureLayerCapableDelegate()

    private val mapboxLayerDelegate = MapboxLayerCapableDelegate()

    /**
     * Shared by every combined stream below, so the active-layer table gets one upstream
     * subscription while subscribers exist, and late subscribers get the latest list at once.
     */
    internal val activeLayers =
        getKoin().rootScope.get<PilotDatabase>().activeLayerDao.getAll().replay(1).refCount()

    /**
     * Holds the ids of expanded imagery folders. It starts empty so that imageryLayers can emit
     * before any toggle.
     */
    private val expandedImageryLayers = BehaviorRelay.createDefault<MutableList<String>>(arrayListOf())
    /**
     * Starts collapsed. Both featureLayers and serviceGeodatabaseLayers read this one flag, so a
     * single toggle expands or collapses both lists.
     */
    private val isServiceGeodatabaseExpanded =
        BehaviorRelay.createDefault<Boolean>(false)
    private val expandedWmsLayers =
        BehaviorRelay.createDefault<MutableList<String>>(mutableListOf())

    /**
     * Each downloaded layer takes its settings from the active row with the same id. For example,
     * a row with opacity 0.5, zIndex 3 and visible false is copied in as is. A layer with no row
     * gets opacity 1, zIndex 1 and visible true.
     */
    override val cachedImageryLayers: Observable<List<ImageryLayer>> =
        Observables.combineLatest(
            activeLayers,
            downloadedOpsHubImageryLayers
        ) { activeLayers, opsHubImageryLayers ->
            opsHubImageryLayers.map { layer ->
                val activeLayer =
                    activeLayers.getOrNull(activeLayers.indexOfFirst { it.layerId == layer.id })
                ImageryLayer(
                    emptyList(),
                    true,
                    false,
                    activeLayer?.opacity ?: 1f,
                    "",
                    activeLayer?.zIndex ?: 1,
                    httpdService,
                    layer,
                    true,
                    activeLayer?.visible ?: true
                )
            }
        }.replay(1).refCount()

    /**
     * combineLatest waits until all four sources have emitted once. The downloaded table is
     * reduced to ids first. Only top-level entries that are folders with at least one child are
     * kept.
     */
    override val imageryLayers: Observable<List<ImageryLayer>> = Observables.combineLatest(
        activeLayers,
        expandedImageryLayers,
        opsHubImageryLayers,
        getKoin().rootScope.get<PilotDatabase>().downloadedImageryLayerDao.getAll()
            .map { it.map { layer -> layer.id } }
    ) { activeLayers, expandedLayers, opsHubImageryLayers, downloadedLayerIds ->
        generateImageryLayers(
            "00000000-0000-0000-0000-000000000000",
            opsHubImageryLayers,
            expandedLayers,
            activeLayers,
            downloadedLayerIds
        ).filter { it.isFolder && it.children.isNotEmpty() }
    }.replay(1).refCount()

    /**
     * These pass-through getters return the delegates' streams. The streams are not copied, so
     * subscribers see each delegate's own emissions.
     */
    override val dsFeatureLayers: Observable<List<DsFeatureLayer>>
        get() = featureLayerDelegate.dsFeatureLayers

    override val mapboxLayers: Observable<List<DsWebTileLayer>>
        get() = mapboxLayerDelegate.mapboxLayers

    override val opsHubImageryLayers: Observable<List<OpsHubImageryLayer>>
        get() = imageryLayerDelegate.opsHubImageryLayers

    override val serviceGeodatabases: Observable<List<ServiceGeodatabase>>
        get() = geodatabaseDelegate.serviceGeodatabases

    override val downloadedOpsHubImageryLayers: Observable<List<OpsHubImageryLayer>>
        get() = imageryLayerDelegate.downloadedOpsHubImageryLayers

    /**
     * Feature layers and web tile layers are joined into one list before active state is applied.
     * The result is therefore one list ordered by title, not grouped by source.
     */
    override val featureLayers: Observable<List<MapLayer>> =
        Observable.combineLatest(
            activeLayers,
            isServiceGeodatabaseExpanded,
            dsFeatureLayers,
            mapboxLayers,
            Function4<List<ActiveLayer>, Boolean, List<DsFeatureLayer>, List<DsWebTileLayer>, List<MapLayer>> { layers, expanded, features, webTiles ->
                updateLayersWithActiveState(features + webTiles, layers, expanded)
            }
        ).replay(1).refCount()

    override val serviceGeodatabaseLayers = Observable.combineLatest(
        activeLayers,
        isServiceGeodatabaseExpanded,
        serviceGeodatabases
    ) { layers, expanded, serviceGeodatabases ->
        updateLayersWithActiveState(serviceGeodatabases, layers, expanded)
    }.replay(1).refCount()

    /**
     * The string "geodatabase" flips the shared boolean. Any other id not handled by a named
     * branch is treated as an imagery folder id.
     */
    override fun expandOrCollapse(id: String) {
        when (id) {
            "geodatabase" -> {
                val expanded = isServiceGeodatabaseExpanded.value ?: false
                isServiceGeodatabaseExpanded.accept(!expanded)
            }

            "norway" -> {
                val list = expandedWmsLayers.value ?: mutableListOf()
                if (list.contains(id)) list.remove(id) else list.add(id)
                expandedWmsLayers.accept(list)
            }

            else -> {
                // This toggles membership in place and re-emits the same list instance. For
                // example, with ["x"], calling expandOrCollapse("x") gives [], and calling it
                // again gives ["x"].
                val list = expandedImageryLayers.value ?: mutableListOf()
                if (list.contains(id)) list.remove(id) else list.add(id)
                expandedImageryLayers.accept(list)
            }
        }
    }

    /**
     * Mutates each layer in place and returns a new list sorted by title. The input list keeps its
     * order.
     */
    private fun updateLayersWithActiveState(
        layers: List<AbstractMapLayer>,
        activeLayers: List<ActiveLayer>,
        isExpanded: Boolean
    ): List<MapLayer> {
        for (layer in layers) {
            val activeLayerIndex = activeLayers.indexOfFirst { it.layerId == layer.id }
            val active = activeLayerIndex != -1
            val activeLayer = activeLayers.getOrNull(activeLayerIndex)
            // A layer with no active row falls back to zIndex 0, hidden and opacity 1.
            val zIndex = activeLayer?.zIndex ?: 0
            val visible = activeLayer?.visible ?: false
            val opacity = activeLayer?.opacity ?: 1f
            layer.isExpanded = isExpanded
            layer.zIndex = zIndex
            // The opacity update is called only when the value really changes.
            if (layer.opacity != opacity) layer.updateOpacity(opacity)
            // Visibility is applied only when the active state flips. For example, an inactive
            // layer that gains a row with visible=true calls setVisible(true). A layer that stays
            // active keeps its current visibility even if the stored value changes.
            if (layer.isActiveLayer != active) {
                layer.isActiveLayer = active
                layer.setVisible(visible)
            }
        }
        return layers.sortedBy { it.title }
    }

    override suspend fun loadGeodatabases(portal: Portal) =
        geodatabaseDelegate.loadGeodatabases(portal)

    override suspend fun loadFeatureLayers(portal: Portal) =
        featureLayerDelegate.loadFeatureLayers(portal)

    override suspend fun loadMapboxLayers() = mapboxLayerDelegate.loadMapboxLayers()

    override fun generateImageryLayers(
        parentId: String,
        opsHubImageryLayers: List<OpsHubImageryLayer>,
        expandedLayers: List<String>,
        activeLayers: List<ActiveLayer>,
        downloadedLayerIds: List<String>
    ) = imageryLayerDelegate.generateImageryLayers(
        parentId, opsHubImageryLayers, expandedLayers, activeLayers, downloadedLayerIds
    )

    /**
     * Asynchronously initializes and loads layers from the ArcGIS Portal and other data sources.
     * This function coordinates multiple loading tasks (Feature, Geodatabase, Mapbox)
     * and migrates an active ArcGIS layer id to its Mapbox replacement.
     */
    override suspend fun loadPortalLayers(portal: Portal) {
        // coroutineScope returns only after all three launched jobs finish. An exception in one
        // job cancels the other jobs and is rethrown here.
        coroutineScope {
            launch { loadFeatureLayers(portal) }
            launch { loadGeodatabases(portal) }
            launch {
                loadMapboxLayers()
                // The migration runs on the IO dispatcher, and only after loadMapboxLayers has
                // completed in this same job.
                withContext(Threads.ioDispatcher) {
                    val oldArcGISId = "0861ed907e254549b252c088a3284ad8"
                    val newMapboxId = "cmp5kn4bp000g01s8acrbcps1"

                    // Takes the replayed active-layer list, or suspends until the database emits
                    // its first list.
                    val currentLayers = activeLayers.asFlow().first()
                    // The DAO is touched only when a row still has the old id, so the later runs
                    // skip the update once the id has been changed.
                    if (currentLayers.any { it.layerId == oldArcGISId }) {
                        try {
                            getKoin().rootScope.get<PilotDatabase>().activeLayerDao.updateLayerId(oldArcGISId, newMapboxId)
                            log.d("Migrated ArcGIS addresses to Mapbox.")
                        } catch (e: Exception) {
                            log.e("Failed to migrate ArcGIS addresses to Mapbox: ${e.message}", e)
                        }
                    }
                }
            }
        }
    }
}
