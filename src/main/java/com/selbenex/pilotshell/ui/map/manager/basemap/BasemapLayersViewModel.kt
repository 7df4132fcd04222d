/*
 * Backs the basemap section of the map manager by merging connectivity, online basemaps, cached
 * basemaps and the cached-folder expansion flag into one display list, and by turning download
 * progress into a download state. isConnected is shared by basemaps and downloadState, so
 * connectivity gates online rows and the Offline state together. Clicks and overflow actions go to
 * MapService, mostly as Rx work on the IO scheduler. Disposables added to rx live until onCleared
 * disposes them.
 */
package com.selbenex.pilotshell.ui.map.manager.basemap

import android.content.Context

import androidx.lifecycle.ViewModel

import coil3.ImageLoader

import com.selbenex.pilotkit.common.coil.ImageLoaderHolder
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.map.AGSBasemap
import com.selbenex.pilotkit.service.device.DeviceService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.map.MapLayerUiFocus
import com.selbenex.pilotkit.service.map.MapLayerUiService
import com.selbenex.pilotkit.service.map.MapService
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.common.PilotShellComponent
import com.selbenex.pilotshell.ui.map.manager.dataimagery.ActiveLayerAction

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.plusAssign

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.rx3.asFlow

class BasemapLayersViewModel : ViewModel(), PilotShellComponent {

    /**
     * Offline is chosen ahead of Downloading, so a download in progress while disconnected is
     * reported as Offline.
     */
    sealed interface DownloadState {
        data class Downloading(val progress: Int) : DownloadState
        data object Available : DownloadState
        data object Offline : DownloadState
    }

    // Online only when the device has network and at least one hub is connected
    val isConnected: Observable<Boolean> = Observable.combineLatest(
        getKoin().get<DeviceService>().networkStatus.map { it.isConnected },
        getKoin().get<HubService>().isDsrHubConnected,
        getKoin().get<HubService>().isOpsHubConnected
    ) { device, dsr, ops -> device && (dsr || ops) }.replay(1).refCount()

    /**
     * Re-emits the whole list whenever any of the four sources emits. replay(1).refCount() gives
     * late subscribers the last list while keeping a single upstream subscription.
     */
    val basemaps = Observable.combineLatest(
        isConnected,
        getKoin().get<MapService>().basemaps,
        getKoin().get<MapService>().cachedBasemaps,
        getKoin().get<MapService>().showCachedBasemaps
    ) { isConnected, basemaps, cachedBasemaps, showCachedBasemaps ->

        val advisoryLookup: MutableMap<Int, AGSBasemap> = mutableMapOf()
        // Keyed by basemap id; if two online basemaps share an id, the later one wins. This lookup
        // is built even when offline, because only the adding of online rows depends on
        // isConnected.
        basemaps.forEach { advisoryLookup[it.id] = it }

        // Each cached basemap's iconName is set on its copy() to the name of the online basemap
        // whose id equals its basemapID, or null when none matches.
        val cachedUIModels = cachedBasemaps.map { cached ->
            cached.copy().apply { iconName = advisoryLookup[basemapID]?.name }
        }

        // Row order is all online rows, then the cached folder header, then cached rows. For
        // example, when connected with 2 online, 3 cached and the folder collapsed, the list has 3
        // rows: 2 Online and 1 Folder.
        buildList {

            // First add any online basemaps, if available
            if (isConnected) {
                addAll(basemaps.map { ViewBasemapLayer.Online(it) })
            }

            // Second add any cached basemaps, if available
            if (cachedUIModels.isNotEmpty()) {
                val tree = getKoin().get<Context>().getString(R.string.cached_base_maps)
                // The header appears whenever any cached basemap exists, even while collapsed, so
                // the user can still expand it.
                add(ViewBasemapLayer.Folder(showCachedBasemaps, "basemaps", tree))
                if (showCachedBasemaps) {
                    addAll(cachedUIModels.map { ViewBasemapLayer.Cached(it) })
                }
            }
        }
    }.subscribeOn(Threads.defaultScheduler).replay(1).refCount()

    /**
     * combine emits nothing until all three sources have emitted once. For example, connected,
     * downloading and fraction 40 give Downloading(40); losing the connection then gives Offline.
     */
    val downloadState: Flow<DownloadState> = combine(
            getKoin().get<MapService>().isDownloading,
            getKoin().get<MapService>().fractionDownloaded,
            isConnected.asFlow()
        ) { downloading, fraction, connected ->
            when {
                !connected -> DownloadState.Offline
                downloading -> DownloadState.Downloading(fraction)
                else -> DownloadState.Available
            }
        }

    val imageLoader: ImageLoader = getKoin().get<ImageLoaderHolder>().loader

    private val rx = CompositeDisposable()

    fun selectMapAreaForDownload() {
        getKoin().get<MapLayerUiService>().setFocus(MapLayerUiFocus.DownloadMap)
    }

    fun onActiveListItemClick(item: ViewBasemapLayer) {
        when (item) {

            is ViewBasemapLayer.Folder -> {
                // Toggling the folder goes through MapService; the list updates once
                // showCachedBasemaps emits the new value.
                getKoin()
                    .get<MapService>()
                    .expandOrCollapse()
                    .subscribeOn(Threads.ioScheduler)
                    .execute()
                    .addTo(rx)
            }

            is ViewBasemapLayer.Cached -> {
                log.d("load the cache map!")
                getKoin()
                    .get<MapService>()
                    .loadOfflineMap(item.basemap)
                    .subscribeOn(Threads.ioScheduler)
                    .execute(
                        { error -> log.e("‼️ Error loading the basemap!!", error) },
                        { log.d("successfully loaded the basemap") }
                    )
            }

            is ViewBasemapLayer.Online -> {
                // A blank id only logs an error, and no basemap is set.
                when (item.id.isBlank()) {
                    true -> {
                        log.e("Error - id undefined!")
                    }
                    else -> {
                        getKoin().get<MapService>().setBasemap(item.basemap)
                    }
                }
            }
        }
    }

    /**
     * Delete is the only action handled for cached items; any other action is just logged.
     */
    fun onOverflowMenuBtnClick(action: ActiveLayerAction, item: ViewBasemapLayer.Cached) {
        when (action) {
            ActiveLayerAction.Delete -> {
                getKoin()
                    .get<MapService>()
                    .deleteMap(item.basemap)
                    .subscribeOn(Threads.ioScheduler)
                    .execute( { log.e("‼️ Error deleting basemap", it) } )
                    .addTo(rx)
            }
            else -> {
                log.w("$action isn't supported for a CachedMap!")
            }
        }
    }

    fun onRenameBasemap(item: ViewBasemapLayer.Cached, title: String) {
        // If the title is unchanged, no rename call is made.
        when (item.basemap.name == title) {
            true -> {
                // no title change, so continue
            }
            else -> {
                log.d("renaming basemap to $title...")
                rx += getKoin().get<MapService>()
                    .renameMap(item.basemap.id, title)
                    .subscribeOn(Threads.ioScheduler)
                    .execute {
                        // item.title here is the title held by the clicked item, which is logged
                        // as the old name.
                        log.d("successfully renamed basemap from ${item.title} to $title")
                    }
            }
        }
    }

    /**
     * Disposing rx ends any folder toggle, delete or rename subscriptions that are still pending.
     */
    override fun onCleared(){
        rx.dispose()
    }
}
