/*
 * Backs the map control panel: it merges network and hub status, UI focus, map lock state,
 * maximize state and the view source setup into LiveData for panel visibility and a MapState.
 * Button actions go straight to MapService, PilotUiService or ViewSourceService, mostly inside
 * viewModelScope coroutines. The map search reports its progress, error and dialog visibility
 * through StateFlows that the dialog observes. The subscription made by toggleLayers is kept in
 * rxDisposable, which onCleared disposes.
 */
package com.selbenex.pilotshell.ui.mapcontrol

import android.app.Application

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.sytenix.tasks.geocode.LocatorTask
import com.selbenex.pilotkit.common.coil.ImageLoaderHolder
import com.selbenex.pilotkit.common.extension.toBoundingBox
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.common.extension.toLiveData
import com.selbenex.pilotkit.common.extension.toLocation
import com.selbenex.pilotkit.model.ViewSource
import com.selbenex.pilotkit.model.ViewSourceConfig
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.map.AGSBasemap
import com.selbenex.pilotkit.model.storage.meters
import com.selbenex.pilotkit.service.device.DeviceService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.map.MapLayerUiFocus
import com.selbenex.pilotkit.service.map.MapLayerUiService
import com.selbenex.pilotkit.service.map.MapService
import com.selbenex.pilotkit.service.system.ViewSourceService
import com.selbenex.pilotkit.service.ui.PilotUiService
import com.selbenex.pilotkit.service.ui.UiFocus
import com.selbenex.pilotkit.service.w3w.ElneViaService
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.common.PilotShellComponent
import com.selbenex.pilotshell.model.map.MapState

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function3
import io.reactivex.rxjava3.functions.Function5
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.plusAssign

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asObservable
import kotlinx.coroutines.rx3.await

class MapControlViewModel(app: Application) : AndroidViewModel(app), PilotShellComponent {

    private companion object {
        /**
         * Passed to toBoundingBox as the size of the box drawn around a search result before the
         * map zooms to it.
         */
        private val BOUNDING_BOX_RADIUS = 50.meters
    }

    /**
     * This is true only when the device network is up and at least one hub is connected. For
     * example, network up with DSR down and ops up gives true, while network down gives false
     * whatever the hubs report. combineLatest emits nothing until all three sources have emitted
     * once.
     */
    private val isConnected: Observable<Boolean> = Observable.combineLatest(
        getKoin().rootScope.get<DeviceService>().networkStatus.map { it.isConnected },
        getKoin().rootScope.get<HubService>().isDsrHubConnected,
        getKoin().rootScope.get<HubService>().isOpsHubConnected,
        Function3<Boolean, Boolean, Boolean, Boolean> { device, dsr, ops ->
            device && (dsr || ops)
        }
    )

    val basemaps = getKoin().rootScope.get<MapService>().basemaps.toLiveData()
    val imageLoader = getKoin().rootScope.get<ImageLoaderHolder>().loader

    /**
     * This is true only while the right-hand focus slot holds MapActions.
     */
    val isActionVisible = getKoin().rootScope.get<PilotUiService>().uiFocus.map {
        it.right == UiFocus.Right.MapActions
    }.toDistinctLiveData()
    /**
     * The picker needs both a connection and Basemaps focus, so losing the connection hides it
     * without changing the focus.
     */
    val isBasemapVisible = Observable.combineLatest(
        isConnected,
        getKoin().rootScope.get<PilotUiService>().uiFocus,
        BiFunction<Boolean, UiFocus, Boolean> { connected, focus ->
            connected && focus.right == UiFocus.Right.Basemaps
        }
    ).toDistinctLiveData()
    /**
     * The arguments are passed to MapState by position, so their order must match its constructor.
     * The last two flags tell whether the map is the primary or the secondary view source.
     */
    val mapState = Observable.combineLatest(
        isConnected,
        getKoin().rootScope.get<MapLayerUiService>().uiFocus,
        getKoin().rootScope.get<MapService>().onLockStateChanged.asObservable(),
        getKoin().rootScope.get<PilotUiService>().isMaximized,
        getKoin().rootScope.get<ViewSourceService>().viewSourceConfig,
        Function5<Boolean, MapLayerUiFocus, Boolean, Boolean, ViewSourceConfig, MapState> { connected, focus, locked, maximized, config ->
            MapState(
                focus,
                connected,
                locked,
                maximized,
                config.primary is ViewSource.Map,
                config.secondary is ViewSource.Map
            )
        }
    ).toDistinctLiveData()

    /**
     * The query is Compose state that the text field edits directly, while the other three are
     * StateFlows that only this class sets.
     */
    val mapSearchQuery = mutableStateOf("")
    val showMapSearchDialog = MutableStateFlow(false)
    val mapSearchInProgress = MutableStateFlow(false)
    val mapSearchError = MutableStateFlow<String?>(null)

    private val rxDisposable = CompositeDisposable()

    /**
     * The locator is created on first use, so coordinate and elnevia searches never build it.
     */
    private val locatorTask = lazy {
        LocatorTask(app.getString(R.string.locator_task_uri))
    }

    /**
     * This disposes only the Rx subscriptions; coroutines in viewModelScope are cancelled by the
     * framework.
     */
    override fun onCleared() {
        rxDisposable.dispose()
    }

    fun centerPilot() {
        viewModelScope.launch {
            getKoin().rootScope.get<MapService>().centerPilot()
        }
    }

    fun clearFlightPath() {
        getKoin().rootScope.get<MapService>().clearFlightPath()
    }

    fun lockMapToDrone(isLocked: Boolean, lockedByMinimap: Boolean = false) {
        viewModelScope.launch {
            getKoin().rootScope.get<MapService>().lockToDrone(isLocked, lockedByMinimap)
        }
    }

    fun setSelectedBasemap(basemap: AGSBasemap) {
        getKoin().rootScope.get<MapService>().setBasemap(basemap)
    }

    /**
     * Both toggles write to the same right-hand focus slot. Showing one panel replaces the other,
     * and hiding either one sets the slot to null, whatever it holds.
     */
    fun toggleActions(visible: Boolean) {
        getKoin().rootScope.get<PilotUiService>()
            .setFocus(if (visible) UiFocus.Right.MapActions else null)
    }

    fun toggleBasemaps(visible: Boolean) {
        getKoin().rootScope.get<PilotUiService>()
            .setFocus(if (visible) UiFocus.Right.Basemaps else null)
    }

    fun toggleLayers() {
        // The subscription returned by execute is added to rxDisposable so that it ends in
        // onCleared.
        rxDisposable += Observables
            .combineLatest(
                getKoin().rootScope.get<MapService>().isUiVisible,
                getKoin().rootScope.get<ViewSourceService>().viewSourceConfig
            ).execute { (visible, config) ->
                getKoin().rootScope.get<MapService>().setUiVisibility(!visible)
                // When the map is not the primary source, the primaries and secondaries are
                // swapped, which makes the map primary.
                if (config.primary != ViewSource.Map) {
                    getKoin().rootScope.get<ViewSourceService>().swapPrimarySecondarySources()
                }
            }
    }

    fun zoomMapBy(multiplier: Double) {
        viewModelScope.launch {
            getKoin().rootScope.get<MapService>().zoomBy(multiplier)
        }
    }

    fun setMapSearchDialogVisible(isVisible: Boolean) {
        showMapSearchDialog.value = isVisible
    }

    /**
     * Sources are tried in order: typed coordinates, then a elnevia address, then the geocoder.
     * Any failure's message ends up in mapSearchError, and the dialog stays open.
     */
    fun performMapSearch(searchQuery: String) {
        viewModelScope.launch {
            // The in-progress flag is set before any suspension and is cleared only in the finally
            // block below.
            mapSearchInProgress.value = true
            mapSearchError.value = null
            // The old marker is cleared up front, so a failed search leaves no marker on the map.
            getKoin().rootScope.get<MapService>().markTargetLocation(null)
            try {
                // The elvis operator means that parsed coordinates skip both the word lookup and
                // the geocoder.
                val location = parseLatLon(searchQuery) ?: when {
                    getKoin().rootScope.get<ElneViaService>().isPossible3Words(searchQuery) ->
                        getKoin().rootScope.get<ElneViaService>().convertToLocation(searchQuery).await()
                    else -> {
                        // load the locator task
                        locatorTask.value.load().getOrThrow()
                        // checkNotNull throws IllegalStateException with the localized text, which
                        // then becomes mapSearchError.
                        val results = checkNotNull(locatorTask.value.geocode(searchQuery).getOrNull()) {
                            getApplication<Application>().getString(R.string.error_geocoding_failed)
                        }
                        // get best result
                        val location = results.firstOrNull()?.displayLocation?.toLocation()
                        checkNotNull(location) {
                            getApplication<Application>().getString(R.string.error_location_not_found, searchQuery)
                        }
                    }
                }

                // The map zooms to a box around the found point rather than to a single point.
                val (min, max) = location.toBoundingBox(BOUNDING_BOX_RADIUS.value)
                getKoin().rootScope.get<MapService>().zoomTo(min, max)
                getKoin().rootScope.get<MapService>().markTargetLocation(location)
                // The dialog closes only here, after a successful zoom and mark.
                showMapSearchDialog.value = false

            } catch (e: Throwable) {
                // An exception with no message leaves mapSearchError null, so no error text is
                // shown.
                mapSearchError.value = e.message
            } finally {
                mapSearchInProgress.value = false
            }
        }
    }

    /**
     * Tries lat,lon first and swaps only when that order is out of range. So "120, 10" becomes lat
     * 10, lon 120, while "10, 20" is always read as lat 10, lon 20. Returns null for anything
     * else, which lets the search fall through to elnevia or geocoding.
     */
    private fun parseLatLon(input: String): Location? {
        // Normalize
        val s = input.trim().removePrefix("(").removeSuffix(")")

        // Accepts: "lat, lon" or "lat lon"
        val regex = Regex("""^\s*([+-]?\d+(?:\.\d+)?)\s*[, ]\s*([+-]?\d+(?:\.\d+)?)\s*$""")
        // The pattern needs two signed decimal numbers split by a comma or a space. For example,
        // "(10.5, -20)" matches, while ".5, 3", "1e3 4" and anything with three numbers return
        // null.
        val m = regex.matchEntire(s) ?: return null

        val a = m.groupValues[1].toDoubleOrNull() ?: return null
        val b = m.groupValues[2].toDoubleOrNull() ?: return null

        // Validate ranges for lat/lon
        val aIsLat = a in -90.0..90.0
        val bIsLon = b in -180.0..180.0
        // For example, "10, 20" passes both checks and gives lat 10 and lon 20.
        if (aIsLat && bIsLon) return Location(a, b)

        // If user typed lon,lat instead
        val aIsLon = a in -180.0..180.0
        val bIsLat = b in -90.0..90.0
        // For example, "120, 10" fails the first check because 120 is not a latitude, so it gives
        // Location(10, 120).
        if (aIsLon && bIsLat) return Location(b, a)

        // For example, "100, 200" fits neither order and ends here.
        return null
    }

}
