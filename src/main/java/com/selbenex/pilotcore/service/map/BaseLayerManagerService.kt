/*
 * Keeps the map's list of active layers in a BehaviorRelay and persists user changes to that list
 * through the Room database's DAOs. The init subscription rebuilds the list from four layer
 * streams whenever they emit, but only while the pilot status is LoggedIn. Fetch members are
 * delegated to FetchMapLayersDelegate, and downloading is forwarded to a
 * DownloadLayerCapableDelegate instance. Mutating methods return Completables that do their
 * database work when subscribed. Some in-memory changes to the passed layer objects, and cache
 * eviction, happen immediately at call time.
 */
package com.selbenex.pilotcore.service.map

import com.sytenix.mapping.view.MapView
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.common.room.PilotDatabase
import com.selbenex.pilotkit.common.Completables
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.model.map.ActiveLayer
import com.selbenex.pilotkit.model.map.MapScanConfiguration
import com.selbenex.pilotkit.model.map.layer.ImageryLayer
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.caching.CacheService
import com.selbenex.pilotkit.service.httpd.HttpdService
import com.selbenex.pilotkit.service.map.DownloadLayerCapable
import com.selbenex.pilotkit.service.map.FetchLayerCapable
import com.selbenex.pilotkit.service.map.LayerManagerService
import com.selbenex.pilotkit.service.map.MapLayer
import com.jakewharton.rxrelay3.BehaviorRelay
import com.jakewharton.rxrelay3.PublishRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.concurrent.CopyOnWriteArrayList
import org.koin.core.get

class BaseLayerManagerService(
    authService: AuthService,
    httpdService: HttpdService,
    private val cacheService: CacheService,
    internal val pilotDatabase: PilotDatabase
) : DownloadLayerCapable, FetchLayerCapable by FetchMapLayersDelegate(httpdService),
    LayerManagerService, PilotCoreComponent {

    /**
     * A separate delegate instance; downloadLayer and setMapViewForLayerManager only forward to
     * it.
     */
    private val downloadLayerCapable: DownloadLayerCapable = DownloadLayerCapableDelegate(
        pilotDatabase
    )

    /**
     * Starts with an empty list, so new subscribers receive a list at once and value is not null
     * before the first rebuild.
     */
    override val activeLayers: BehaviorRelay<List<MapLayer>> =
        BehaviorRelay.createDefault(mutableListOf())
    override val isUiVisible: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)
    /**
     * Carries no payload and replays nothing, so only current subscribers see it. It fires after a
     * visibility write completes or on refreshActiveLayers.
     */
    override val onActiveLayerUpdate: PublishRelay<Unit> = PublishRelay.create()
    /**
     * Only LoggedIn statuses pass. replay(1) with refCount shares one upstream subscription and
     * hands late subscribers the last flag while at least one subscriber remains.
     */
    override val showCta: Observable<Boolean> = get<AuthService>().pilotStatus
        .ofType(PilotStatus.LoggedIn::class.java)
        .map { (pilot) -> pilot.isCtaEnabled }
        .replay(1)
        .refCount()

    private val rxDisposable = CompositeDisposable()

    init {
        // distinctUntilChanged stops repeated LoggedIn emissions from tearing down and restarting
        // the combined layer streams.
        rxDisposable += authService.pilotStatus
            .map { it is PilotStatus.LoggedIn }
            .distinctUntilChanged()
            .switchMap {
                if (it) {
                    // combineLatest emits nothing until each of the four streams has emitted at
                    // least once; after that, any single emission triggers a rebuild.
                    Observable.combineLatest(
                        imageryLayers,
                        cachedImageryLayers,
                        featureLayers,
                        serviceGeodatabaseLayers.distinctUntilChanged(),
                        { imagery, cachedImagery, features, geodatabases -> MapLayers(imagery, cachedImagery, features, geodatabases) })
                } else {
                    // On logout the rebuild simply stops, so activeLayers keeps its last published
                    // list rather than being cleared.
                    Observable.never()
                }
            }
            .observeOn(Threads.defaultScheduler)
            .subscribe { (iLayers, cachedImageryLayers, featureLayers, serviceLayers) ->
                var needsUpdate = false

                // iterate over imagery layers and update the active layers
                val activeList = mutableListOf<MapLayer>()
                // Only the children of imagery layers are checked for the active flag, not the
                // top-level imagery layers themselves.
                iLayers.forEach { imageryLayer ->
                    imageryLayer.children.forEach { layer ->
                        if (layer.isActiveLayer) {
                            activeList.add(layer)
                        }
                    }
                }
                // Cached imagery is added without checking isActiveLayer, but is skipped when an
                // entry with the same id is already listed, so one layer is not listed twice.
                cachedImageryLayers.forEach { cachedLayer ->
                    if (!activeList.any { it.id == cachedLayer.id })
                        activeList.add(cachedLayer)
                }

                // add the layers
                featureLayers.forEach { layer ->
                    if (layer.isActiveLayer) {
                        activeList.add(layer)
                        needsUpdate = true
                    }
                }

                // add the service layers
                serviceLayers.forEach { layer ->
                    if (layer.isActiveLayer) {
                        activeList.add(layer)
                        needsUpdate = true
                    }
                }

                // sort layers by zIndex in-place
                if (activeList.size > 1) activeList.sortBy { it.zIndex }

                // Layers are matched by id below, so entries with a null or blank id are dropped
                // from both the new and the current list.
                val layers = activeList.filter { !it.id.isNullOrBlank() }
                val currentActiveLayers = activeLayers.value.orEmpty()
                    .filter { !it.id.isNullOrBlank() }
                val updatedActiveLayers = CopyOnWriteArrayList<MapLayer>()
                // The merge keeps the current list's order for surviving layers and then appends
                // new ones. For example, current [A, B] and new sorted [C, A] give [A, C]: B is
                // dropped and C goes last, whatever its zIndex.
                currentActiveLayers.forEach { currentLayer ->
                    val layer = layers.find { it.id == currentLayer.id }

                    if (layer == currentLayer) {
                        // we're identical, no need to change anything
                        updatedActiveLayers.add(currentLayer)
                    } else if (layer != null) {
                        // check to update attributes that have changed
                        if (layer.getIsVisible() != currentLayer.getIsVisible()) {
                            // Visibility flows from the existing object to the fresh one, so a
                            // user's on-screen toggle survives a rebuild. This alone does not set
                            // needsUpdate.
                            layer.setVisible(currentLayer.getIsVisible())
                        }

                        // Opacity flows the other way: the fresh value is written onto the
                        // existing object.
                        if (currentLayer.opacity != layer.opacity) {
                            currentLayer.updateOpacity(layer.opacity)
                            needsUpdate = true
                        }

                        // After both syncs, an equal pair keeps the existing instance; otherwise
                        // the fresh object replaces it.
                        if (currentLayer == layer) {
                            updatedActiveLayers.add(currentLayer)
                        } else {
                            updatedActiveLayers.add(layer)
                            needsUpdate = true
                        }
                    } else {
                        // the layer is no longer active and needs an update
                        needsUpdate = true
                    }
                }

                // add the newly active layers to the up to date layers
                layers.forEach { layer ->
                    if (currentActiveLayers.none { it.id == layer.id }) {
                        updatedActiveLayers.add(layer)
                        needsUpdate = true
                    }
                }

                // finally, update our currently active layers
                if (needsUpdate || serviceLayers.any { it.isActiveLayer } || featureLayers.any { it.isActiveLayer }) {
                    activeLayers.accept(updatedActiveLayers)
                    log.d("*** active layers updated! ***")
                }
            }
    }

    override fun setUiVisibility(visible: Boolean) {
        isUiVisible.accept(visible)
    }

    /**
     * Each flag is flipped in memory immediately, even if the returned Completable is never
     * subscribed. The DAO write and the update signal happen only on subscribe.
     */
    override fun toggleVisibilityForActiveLayers(vararg layers: MapLayer): Completable {
        layers.forEach { layer ->
            layer.setVisible(!layer.getIsVisible())
        }
        return Completables.run {
            pilotDatabase.activeLayerDao.updateVisibility(*layers)
        }.doOnComplete {
            onActiveLayerUpdate.accept(Unit)
        }
    }

    override fun refreshActiveLayers() {
        onActiveLayerUpdate.accept(Unit)
    }

    /**
     * The first layer's state decides the direction for all of them. For example, [active X,
     * inactive Y] removes both X and Y.
     */
    override fun toggleActiveLayers(vararg layers: MapLayer): Completable {
        if (layers.isEmpty()) {
            // can't do anything with an empty list of layers
            return Completable.error(Exception("Vararg empty."))
        } else {
            val firstLayer = layers.first()
            return if (firstLayer.isActiveLayer) {
                removeFromActiveLayers(*layers)
            } else {
                addToActiveLayers(*layers)
            }
        }
    }

//region ----- update active layers -----

    override fun updateOpacity(opacity: Float, layer: MapLayer): Completable {
        // A layer without an id completes at once, with neither the in-memory object nor the
        // database changed.
        val id = layer.id ?: return Completable.complete()
        layer.updateOpacity(opacity)
        return pilotDatabase.activeLayerDao.updateOpacity(opacity, id)
    }

    override fun updateActiveLayersZIndices(deltas: List<Pair<String, Int>>): Completable =
        Completables.run {
            pilotDatabase.activeLayerDao.updateZIndices(deltas)
        }

    private fun addToActiveLayers(vararg layers: MapLayer): Completable {
        val filteredLayers = layers.filter { !it.id.isNullOrBlank() }
        // take(1) reads a single snapshot of the table so the Completable can finish instead of
        // following later changes.
        return pilotDatabase.activeLayerDao.getAll()
            .take(1)
            .doOnError { e ->
                log.e("Error executing SQLite Query", e)
            }
            .flatMapCompletable { activeLayers ->
                val currentActiveLayerIds = activeLayers.map { it.layerId }
                // New rows continue after the zIndex of the last row the DAO returned. For
                // example, a last zIndex of 4 gives two new layers 5 and 6, and an empty table
                // starts at 0.
                var layerCounter = activeLayers.lastOrNull()?.zIndex?.inc() ?: 0
                val activeLayersToAdd = mutableListOf<ActiveLayer>()
                filteredLayers.forEach { layer ->
                    if (layer.id !in currentActiveLayerIds) {
                        layer.setVisible(true)
                        activeLayersToAdd.add(
                            ActiveLayer(
                                0,
                                layerId = layer.id!!,
                                title = layer.title,
                                zIndex = layerCounter++
                            )
                        )
                    }
                }

                if (activeLayersToAdd.isNotEmpty()) {
                    pilotDatabase.activeLayerDao.insertAll(activeLayersToAdd)
                } else {
                    // nothing to do
                    Completable.complete()
                }
            }
    }

    private fun removeFromActiveLayers(vararg layers: MapLayer): Completable {
        // Cache eviction below runs at call time, before subscription and whether or not the
        // delete succeeds. It uses all passed imagery layers, including those with blank ids.
        val layerIds = layers
            .filter { !it.id.isNullOrBlank() }
            .map { it.id!! }

        // evict the cache
        cacheService.remove(layers.filterIsInstance<ImageryLayer>())

        return pilotDatabase.activeLayerDao.delete(layerIds)
            .doOnError { e ->
                log.e("Error deleting active layer from db", e)
            }
            .doOnComplete {
                // Layers are hidden only after the rows are deleted successfully.
                layers.forEach { layer ->
                    layer.setVisible(false)
                }
            }
    }

    /**
     * Same pattern as removal, but it targets the downloaded imagery table and leaves visibility
     * and active-layer rows untouched.
     */
    override fun deleteDownloadedLayers(vararg layers: MapLayer): Completable {
        val layerIds = layers
            .filter { !it.id.isNullOrBlank() }
            .map { it.id!! }

        // evict the cache
        cacheService.remove(layers.filterIsInstance<ImageryLayer>())

        return pilotDatabase.downloadedImageryLayerDao.delete(layerIds)
            .doOnError { e ->
                log.e("Error deleting downloaded imagery layers from db", e)
            }
    }
//endregion -----

    override suspend fun downloadLayer(layer: MapLayer): MapScanConfiguration {
        return downloadLayerCapable.downloadLayer(layer)
    }

    override fun setMapViewForLayerManager(mapView: MapView) {
        downloadLayerCapable.setMapViewForLayerManager(mapView)
    }

    /**
     * Destructured by position in the init subscriber, so the order of these properties must match
     * the order of the combineLatest inputs.
     */
    private data class MapLayers(
        val imageryLayers: List<ImageryLayer>,
        val cachedImageryLayers: List<ImageryLayer>,
        val featureLayers: List<MapLayer>,
        val serviceGeodatabaseLayers: List<MapLayer>
    )
}
