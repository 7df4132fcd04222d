/*
 * Backs the layer manager screen by merging reactive streams from the hub, device, map, DSL and
 * UI-focus services into LiveData lists and a single view state. Click handlers receive a row
 * index, look it up in the most recent value of the matching list, and pass the chosen layer to
 * MapService, DslHandler or MapLayerUiService. Rx subscriptions go into the shared `rx` container,
 * and the tile download runs in `downloadMapJob`; `onCleared` releases both. Opacity editing is
 * stateful: the AdjustOpacity overflow action must run first, so that `adjustOpacityLayer` and
 * `initialOpacity` are set before `adjustOpacity`, `cancelOpacity` or `saveOpacity` can do
 * anything.
 */
package com.selbenex.pilotshell.ui.map.manager

import android.content.Context
import android.graphics.Point
import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.toLiveData
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.map.layer.ImageryLayer
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.service.device.DeviceService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.map.DslHandler
import com.selbenex.pilotkit.service.map.MapLayer
import com.selbenex.pilotkit.service.map.MapLayerUiFocus
import com.selbenex.pilotkit.service.map.MapLayerUiService
import com.selbenex.pilotkit.service.map.MapService
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.common.PilotShellComponent
import com.selbenex.pilotshell.ui.map.manager.basemap.BasemapLayersTab
import com.selbenex.pilotshell.ui.map.manager.dataimagery.ActiveLayerAction
import com.selbenex.pilotshell.ui.map.manager.dataimagery.ViewDataImageryLayer
import com.selbenex.pilotshell.ui.map.manager.dataimagery.ViewDataImageryLayer.Type
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.get
import java.io.File

class LayerManagerViewModel : ViewModel(), PilotShellComponent {
    private val rx = CompositeDisposable()

    /**
     * Connected means at least one hub is connected and the device network is up. For example,
     * dsr=false, ops=true, device=true gives true, while device=false gives false whatever the
     * hubs report. The stream starts with true so rows render as connected before any source
     * emits. replay(1).refCount() shares one upstream subscription and hands the latest value to
     * late subscribers.
     */
    private val isConnected = Observable.combineLatest(
        get<HubService>().isDsrHubConnected,
        get<HubService>().isOpsHubConnected,
        get<DeviceService>().networkStatus.map { it.isConnected }
    ) { dsr, ops, isDeviceConnected ->
        (ops || dsr) && isDeviceConnected
    }
        .startWithItem(true)
        .replay(1)
        .refCount()
    /**
     * Starts false; only `toggleActiveLayerEditZIndex` flips it. It drives both the drag-and-drop
     * flag and the `canUpdate` flag carried by each active row.
     */
    private val canUpdateZIndex = BehaviorRelay.createDefault(false)

    val dragDropEnabled = canUpdateZIndex.toLiveData()

    /**
     * Checks run in priority order: exporting beats importing, and both beat the UI focus. For
     * example, exporting=true with focus AdjustOpacity yields DslExport. Any focus not listed
     * here, including None, maps to Default.
     */
    val viewState = Observable.combineLatest(
        get<DslHandler>().isExporting,
        get<DslHandler>().isImporting,
        get<MapLayerUiService>().uiFocus
    ) { dslExport, dslImport, uiFocus ->
        when {
            dslExport -> LayerManagerViewState.DslExport
            dslImport -> LayerManagerViewState.DslImport
            else -> when (uiFocus) {
                MapLayerUiFocus.AdjustOpacity -> LayerManagerViewState.AdjustOpacity
                MapLayerUiFocus.DownloadMap -> LayerManagerViewState.DownloadBasemap
                MapLayerUiFocus.DownloadTiles -> LayerManagerViewState.DownloadTiles
                else -> LayerManagerViewState.Default
            }
        }
    }.toLiveData()
    /**
     * Compose state rather than LiveData; it starts on the basemap tab and is changed only through
     * `updateFocus`.
     */
    val currentTab = mutableStateOf<LayerManagerTab>(BasemapLayersTab())

    /**
     * Tracks a single download at a time; starting a new one or calling stop cancels the previous
     * job.
     */
    private var downloadMapJob: Job? = null
    /**
     * Filled by the Export overflow action; `clearDSLExport` resets it to an empty Optional.
     */
    val dslExportFile = MutableLiveData<Optional<File>>()
    val adjustOpacityLayer = MutableLiveData<ViewDataImageryLayer.Item?>()
    /**
     * Captured when opacity editing begins so `cancelOpacity` can restore it.
     */
    var initialOpacity = 1f

    /**
     * Lazy, so the underlying streams are subscribed only when the list is first read, whether by
     * the UI or by a click handler. `onActiveLayerUpdate` is prefixed with Unit so combineLatest
     * can emit before the first update event arrives. Rows are rebuilt on every change and sorted
     * by ascending zIndex.
     */
    val activeLayers: LiveData<List<ViewDataImageryLayer>> by lazy {
        Observable.combineLatest(
            get<MapService>().activeLayers,
            get<MapService>().onActiveLayerUpdate.startWith(Observable.just(Unit)),
            canUpdateZIndex,
            isConnected
        ) { layers, _, canUpdate, connected ->
            layers.map { ViewDataImageryLayer.Item(it, Type.Active, connected, canUpdate) }
                .sortedBy { it.mapLayer.zIndex }
                .also<List<ViewDataImageryLayer>> { log.i("active layers updated!") }
        }
            .subscribeOn(Threads.defaultScheduler)
            .toLiveData()
    }
    /**
     * Produces the flat list used by the "all layers" rows. In order, it holds an optional
     * call-to-action row, the geodatabase block, and then the imagery folders with their children.
     */
    val allLayers: LiveData<List<ViewDataImageryLayer>> by lazy {
        Observable.combineLatest(
            get<MapService>().showCta,
            get<MapService>().imageryLayers,
            get<MapService>().featureLayers,
            get<MapService>().serviceGeodatabaseLayers,
            ::LayerArgs
        )
            .map<List<ViewDataImageryLayer>> { (showCta, imageryLayers, featureLayers, serviceGeodatabases) ->
                val geodatabases = mutableListOf<ViewDataImageryLayer>()
                // The first service geodatabase doubles as the folder row, titled with the
                // data_layers string. Its `isExpanded` flag decides whether every service
                // geodatabase, this first one included, and then every feature layer are listed
                // below it.
                if (serviceGeodatabases.isNotEmpty()) {
                    val folder = serviceGeodatabases.first()
                    geodatabases.add(
                        ViewDataImageryLayer.Folder(
                            folder,
                            "geodatabase",
                            get<Context>().getString(R.string.data_layers),
                            Type.GeoFolder
                        )
                    )
                    if (folder.isExpanded) {
                        geodatabases.addAll(serviceGeodatabases.map { ViewDataImageryLayer.Item(it) })
                        if (featureLayers.isNotEmpty()) {
                            geodatabases.addAll(featureLayers.map { ViewDataImageryLayer.Item(it) })
                        }
                    }
                }

                // Sorting uses lowercase titles, so it ignores case: "beta" and "Alpha" come out
                // as Alpha, then beta. Each top-level layer is followed by its children only while
                // it is expanded.
                val imageryItems = imageryLayers.sortedBy { it.title.lowercase() }
                val layers = mutableListOf<MapLayer>()
                imageryItems.forEach { folder ->
                    layers.add(folder)
                    if (folder.isExpanded) {
                        layers.addAll(folder.children)
                    }
                }
                val layerViewData = layers.map {
                    if (it.isFolder) ViewDataImageryLayer.Folder(it)
                    else ViewDataImageryLayer.Item(it)
                }
                (geodatabases + layerViewData).toMutableList()
                    .apply {
                        // Putting the CTA at index 0 shifts every other row down by one. The click
                        // handlers stay aligned because they index into this same emitted list.
                        if (showCta) add(0, ViewDataImageryLayer.Cta)
                    }
            }.toLiveData()
    }

    /**
     * Its field order matches the four combineLatest sources, which lets `::LayerArgs` act as the
     * combiner and lets `map` destructure the result.
     */
    private data class LayerArgs(
        val showCta: Boolean,
        val imageryLayers: List<ImageryLayer>,
        val featureLayers: List<MapLayer>,
        val serviceGeodatabases: List<MapLayer>,
    )

    fun clearDSLExport() {
        dslExportFile.value = Optional()
    }

    fun hideOverlay() {
        get<MapLayerUiService>().setFocus(MapLayerUiFocus.None)
    }

    fun hideLayerManager() {
        get<MapService>().setUiVisibility(false)
    }

    /**
     * The index refers to the last emitted active list. If that list has no value yet, or the
     * index is out of range, the call returns silently.
     */
    fun onActiveListItemClick(index: Int) {
        val selectedItem = getActiveLayerList().getOrNull(index) ?: return

        // only layer items can be zoomed to
        if (selectedItem !is ViewDataImageryLayer.Item) {
            log.w("${selectedItem.type} is unsupported!!")
            return
        }

        when {
            selectedItem.id.isBlank() -> log.e("Error - id undefined!")
            else -> get<MapService>().zoomTo(selectedItem.mapLayer)
        }
    }

    /**
     * Only folder and geodatabase-folder rows react; expanding or collapsing them is delegated to
     * MapService by id.
     */
    fun onAllListItemClick(index: Int) {
        log.d("Fx onAllListItemClick($index)")
        val selectedItem = getAllLayerList().getOrNull(index) ?: return

        when (selectedItem.type) {
            Type.Folder, Type.GeoFolder -> {
                when {
                    selectedItem.id.isBlank() -> log.e("Error - id undefined!")
                    else -> get<MapService>().expandOrCollapse(selectedItem.id)
                }
            }
            else -> log.w("${selectedItem.type} is unsupported!!")
        }
    }

    fun onAddRemoveBtnClick(index: Int) {
        log.d("Fx onAddRemoveBtnClick($index)")
        val selectedItem = getAllLayerList().getOrNull(index) ?: return

        // if it's folder, add or remove all children layers
        if (selectedItem is ViewDataImageryLayer.Folder) {
            // For a folder, only its children are toggled, passed as varargs; the folder layer
            // itself is not passed.
            get<MapService>()
                .toggleActiveLayers(*selectedItem.mapLayer.children.toTypedArray())
                .subscribeOn(Threads.ioScheduler)
                .subscribe()
                .addTo(rx)
        }
        // if it's an item, only that item
        else if (selectedItem is ViewDataImageryLayer.Item) {
            get<MapService>()
                .toggleActiveLayers(selectedItem.mapLayer)
                .subscribeOn(Threads.ioScheduler)
                .subscribe()
                .addTo(rx)
        }
        // anything else, e.g. the cta
        else {
            log.w("❗️ WARNING - adding/removing an unrecognized type")
        }
    }

    fun onShowHideBtnClick(index: Int) {
        val selectedItem = getActiveLayerList().getOrNull(index) ?: return

        if (selectedItem is ViewDataImageryLayer.Item) {
            get<MapService>()
                .toggleVisibilityForActiveLayers(selectedItem.mapLayer)
                .subscribeOn(Threads.ioScheduler)
                .subscribe()
                .addTo(rx)
        } else {
            log.w("❗️ WARNING - showing/hiding an unrecognized type")
        }
    }

    /**
     * Zooms to the layer first, then sets focus to DownloadTiles, which `viewState` turns into the
     * DownloadTiles state. Collecting `scanFlow` suspends until the flow completes. Only then do
     * the alert and `hideOverlay` run, and any exception along the way is logged instead.
     */
    fun onDownloadBtnClick(index: Int) {
        val selectedItem = getActiveLayerList().getOrNull(index) ?: return

        if (selectedItem is ViewDataImageryLayer.Item) {
            get<MapService>().zoomTo(selectedItem.mapLayer)
            get<MapLayerUiService>().setFocus(MapLayerUiFocus.DownloadTiles)
            // Cancels any earlier download before launching the new job, so only one is ever
            // referenced.
            downloadMapJob?.cancel()
            downloadMapJob = viewModelScope.launch {
                try {
                    get<MapService>().downloadLayer(selectedItem.mapLayer).also { configuration ->
                        configuration.scanFlow.collect { log.d("updates: $it") }
                    }
                    log.d("Download is COMPLETE!")
                    get<AlertService>().postAlert("Finished downloading imagery layer")
                    hideOverlay()
                } catch (e: Exception) {
                    log.e("‼️ Error downloading the layers - ${e.localizedMessage}", e)
                }
            }
        } else {
            log.w("❗️ WARNING - downloading an unrecognized type")
        }
    }

    fun onOverflowMenuBtnClick(action: ActiveLayerAction, index: Int) {
        log.d("Fx onOverflowMenuBtnClick()")
        val selectedItem = getActiveLayerList().getOrNull(index) ?: return

        // discard if it's not an item
        if (selectedItem !is ViewDataImageryLayer.Item) {
            log.w("$action isn't support for $selectedItem")
            return
        }

        when (action) {
            ActiveLayerAction.Export -> {
                // Export applies only to imagery layers; any other layer returns with nothing
                // logged. The exported file is posted to `dslExportFile` from the main scheduler.
                val layer = (selectedItem.mapLayer as? ImageryLayer) ?: return
                get<DslHandler>()
                    .exportDsl(layer)
                    .subscribeOn(Threads.ioScheduler)
                    .observeOn(Threads.mainScheduler)
                    .execute(onSuccess = { dslExportFile.postValue(it) })
                    .addTo(rx)
            }
            ActiveLayerAction.DeleteDownload -> {
                get<MapService>()
                    .deleteDownloadedLayers(selectedItem.mapLayer)
                    .subscribeOn(Threads.ioScheduler)
                    .execute()
                    .addTo(rx)
            }
            ActiveLayerAction.Remove -> {
                get<MapService>().toggleActiveLayers(selectedItem.mapLayer)
                    .subscribeOn(Threads.ioScheduler)
                    .execute()
                    .addTo(rx)
            }
            // Stores the row and its current opacity before moving focus, so later slider calls
            // have a target and cancel has a value to restore.
            ActiveLayerAction.AdjustOpacity -> {
                // layer being adjusted
                adjustOpacityLayer.value = selectedItem
                // previous opacity
                initialOpacity = selectedItem.mapLayer.opacity
                // zoom if it's an imagery layer
                if (selectedItem.mapLayer is ImageryLayer) {
                    get<MapService>().zoomTo(selectedItem.mapLayer)
                }
                get<MapLayerUiService>().setFocus(MapLayerUiFocus.AdjustOpacity)
            }
            else -> log.w("$action isn't supported for a layer!")
        }
    }

    fun toggleActiveLayerEditZIndex() {
        // Falls back to false if the relay has no value, although it is created with a default.
        canUpdateZIndex.accept(!(canUpdateZIndex.value ?: false))
    }

    /**
     * Each Item's new z-index is its position counted among Item rows only; other row kinds are
     * skipped. For example, [Item a, Folder, Item b] becomes a→0 and b→1.
     */
    fun updateZIndices(newList: List<ViewDataImageryLayer>) {
        val futures = newList
            .filterIsInstance<ViewDataImageryLayer.Item>()
            .mapIndexed { index, selectedItem -> selectedItem.id to index }

        get<MapService>().updateActiveLayersZIndices(futures)
            .subscribeOn(Threads.ioScheduler)
            .execute()
            .addTo(rx)
    }

    /**
     * Runs in `viewModelScope`, so it is cancelled when the ViewModel is cleared.
     */
    fun saveMap(min: Point, max: Point) {
        viewModelScope.launch {
            get<MapService>().saveMap(min, max)
        }
    }

    fun stopDownloadingImageryLayer() {
        // Cancelling the job stops `scanFlow` collection; hiding the overlay returns `viewState`
        // to Default unless a DSL operation is running.
        downloadMapJob?.cancel()
        hideOverlay()
    }

    fun updateFocus(focus: LayerManagerTab) {
        currentTab.value = focus
    }

    /**
     * Applies the value straight to the layer object for live preview. It does nothing once
     * `adjustOpacityLayer` has been cleared.
     */
    fun adjustOpacity(opacity: Float) {
        adjustOpacityLayer.value?.mapLayer?.updateOpacity(opacity)
    }

    fun cancelOpacity() {
        // Restores the opacity captured when editing began, then clears the editing state.
        adjustOpacityLayer.value?.let { updateOpacity(initialOpacity, it.mapLayer) }
        hideOpacityUI()
    }

    /**
     * Sends the chosen value through MapService, unlike `adjustOpacity`, then clears the editing
     * state.
     */
    fun saveOpacity(opacity: Float) {
        adjustOpacityLayer.value?.let {
            updateOpacity(opacity, it.mapLayer)
        }
        hideOpacityUI()
    }

    /**
     * The first lambda handles errors and the second handles success; both only log.
     */
    fun importDsl(uri: Uri) {
        log.d("Fx importDsl()")
        get<DslHandler>()
            .importDsl(uri)
            .subscribeOn(Threads.ioScheduler)
            .execute(
                {
                    log.e("Error importing DSL", it)
                },
                {
                    log.d("successfully imported DSL File")
                }
            )
            .addTo(rx)
    }

    /**
     * Sets focus to None and drops the edited layer, so later `adjustOpacity` calls have no
     * target.
     */
    private fun hideOpacityUI() {
        hideOverlay()
        adjustOpacityLayer.value = null
    }

    /**
     * Failures are reported through the `doOnError` log; the subscription is stored in `rx`
     * alongside the others.
     */
    private fun updateOpacity(opacity: Float, mapLayer: MapLayer) {
        get<MapService>()
            .updateOpacity(opacity, mapLayer)
            .subscribeOn(Threads.ioScheduler)
            .doOnError { log.e("Error updating the opacity!", it) }
            .subscribe()
            .addTo(rx)
    }

    /**
     * Reading this forces the lazy `activeLayers` to be created and returns an empty list until it
     * has emitted.
     */
    private fun getActiveLayerList() = activeLayers.value.orEmpty()

    private fun getAllLayerList() = allLayers.value.orEmpty()

    /**
     * Disposes every stored Rx subscription and the download job before the base cleanup runs.
     */
    override fun onCleared() {
        log.d("Fx onCleared()")
        rx.clear()
        downloadMapJob?.cancel()
        super.onCleared()
    }
}
