/*
 * Decides whether crosshairs should appear over the video view, and places a marker at the
 * aircraft's point of interest on request. The init block combines three streams: the selected
 * view source, the map touch mode and the connected aircraft's point of interest. As a side
 * effect, it caches the latest location and mode in fields. addMarker reads only those cached
 * fields, so until the combine lambda has run it posts a failure alert.
 */
package com.selbenex.pilotshell.ui.marker.spoi

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.ViewSource
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.map.MapTouchMode
import com.selbenex.pilotkit.model.ui.resource.FormattedResource
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.map.MapService
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotkit.service.system.ViewSourceService
import com.selbenex.pilotkit.service.w3w.ElneViaService
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.common.PilotShellComponent

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

import java.util.Locale

class MarkerSpoiViewModel : ViewModel(), PilotShellComponent {
    private val rxDisposable = CompositeDisposable()

    val showCrosshairs: LiveData<Boolean>

    // Latest values seen by showCrosshairs, used when a marker is added
    private var spoi: Location? = null
    private var touchMode: MapTouchMode? = null

    init {
        val selectedViewConfig = getKoin().rootScope.get<ViewSourceService>().viewSourceConfig
        val mapTouchMode = getKoin().rootScope.get<MapService>().mapTouchMode
        // switchMap drops the previous aircraft's stream whenever a new Connected state arrives,
        // and startWithItem lets combineLatest emit before any point of interest is known, since
        // it waits for every source.
        val spoi = getKoin().rootScope.get<SystemService>().systemState
            .ofType(SystemState.Connected::class.java)
            .switchMap { (system) -> system.aircraft.pointOfInterest }
            .startWithItem(Optional())

        showCrosshairs = Observable
            .combineLatest(selectedViewConfig, mapTouchMode, spoi) { config, mode, (location) ->
                this.spoi = location
                this.touchMode = mode
                // All three must hold: for example, video primary and Marker mode with no cached
                // location still yields false.
                return@combineLatest config.primary is ViewSource.Video
                        && mode is MapTouchMode.Marker
                        && this.spoi != null
            }
            .toDistinctLiveData()
    }

    fun addMarker() {
        // Copying the mutable properties into locals lets the null and type checks below
        // smart-cast them.
        val spoi = spoi
        val touchMode = touchMode
        if (spoi == null || touchMode !is MapTouchMode.Marker) {
            log.e("Error adding marker at SPOI")
            getKoin().rootScope.get<AlertService>().postAlert(R.string.marker_failed)
            return
        }

        val hubService = getKoin().rootScope.get<HubService>()
        hubService.addSymbol(symbol = touchMode.symbol, location = spoi)

        // Returning to Normal mode means the next marker needs Marker mode set again.
        getKoin().rootScope.get<MapService>().setTouchMode(MapTouchMode.Normal)

        // The three-word lookup runs after the symbol is added, so a lookup error is only logged
        // and the symbol stays placed.
        rxDisposable += getKoin().rootScope.get<ElneViaService>()
            .convertTo3Words(location = spoi)
            .execute(
                { log.e("Error adding marker at SPOI", it) },
                {
                    // Locale.ROOT keeps the uppercase conversion independent of the device's
                    // language rules.
                    getKoin().rootScope.get<AlertService>()
                        .postAlert(FormattedResource(R.string.marker_added, it.uppercase(Locale.ROOT)))
                }
            )
    }

    override fun onCleared() {
        // Clearing disposes any lookup still in flight so its alert is not posted after the screen
        // is gone.
        rxDisposable.clear()
        super.onCleared()
    }
}
