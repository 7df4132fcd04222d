/*
 * Backs the map screen: it turns map-service, flight-plan and system streams into LiveData for the
 * view, and turns map taps into flight-plan edits or markers according to the current touch mode.
 * Every service is fetched from the Koin root scope at the point of use. The RxJava subscriptions
 * live in one CompositeDisposable that onCleared disposes. The tap handler is a coroutine
 * collection in viewModelScope; it reads the touch mode, zoom and edit context from eagerly
 * started StateFlows, so it can pick them up without suspending. Marker deletion either opens a
 * confirmation dialog or removes the marker at once, depending on a hub setting.
 */
package com.selbenex.pilotshell.ui.map

import android.graphics.Point
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sytenix.mapping.view.MapView
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.common.extension.toLiveData
import com.selbenex.pilotkit.model.FlightMode
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanEditContext
import com.selbenex.pilotkit.model.flightplanning.enums.ParallelSearchMode
import com.selbenex.pilotkit.model.map.MapTouchHandler
import com.selbenex.pilotkit.model.map.MapTouchMode
import com.selbenex.pilotkit.model.map.element.FlightActionElement
import com.selbenex.pilotkit.model.map.element.InteractiveElement
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.service.flightplanning.FlightPlanService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.map.MapService
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotkit.service.system.ViewSourceService
import com.selbenex.pilotkit.service.ui.PilotUiService
import com.selbenex.pilotkit.service.ui.UiFocus
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.common.PilotShellComponent
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.dialog.SuggestDialog
import com.selbenex.pilotshell.ui.marker.DeleteDialog
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.withLatestFrom
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.asObservable

class MapViewModel : ViewModel(), PilotShellComponent {

    /**
     * Emits only while the system is Connected; switchMap drops the previous aircraft's
     * flight-mode stream whenever a new Connected state arrives, and nothing is emitted before the
     * first connection.
     */
    private val flightMode = getKoin().rootScope.get<SystemService>().systemState
        .ofType(SystemState.Connected::class.java)
        .switchMap { it.system.aircraft.flightMode }

    val mapTouchMode = getKoin().rootScope.get<MapService>().mapTouchMode.toDistinctLiveData()

    /**
     * True only while the flight-plan context holds a FlightPlanEditContext; any other context
     * value maps to false.
     */
    val markerEditingEnabled = getKoin().rootScope.get<FlightPlanService>().context
        .map { it.value is FlightPlanEditContext }
        .toLiveData()

    /**
     * Each drag emits the first item of the latest element-state pair; drags that happen before
     * any element state has been emitted are dropped by withLatestFrom.
     */
    val onMapDragged = getKoin().rootScope.get<MapService>().onMapDrag.asObservable()
        .withLatestFrom(getKoin().rootScope.get<MapService>().onElementStateChanged) { _, element -> element.first }
        .toLiveData()

    val onZoomToEnvelope = getKoin().rootScope.get<MapService>().onZoomToEnvelope

    /**
     * startWithItem(false) lets combineLatest emit element states before any flight mode exists,
     * for example while disconnected, treating that case as not autonomous.
     */
    val showMapMenu = Observables.combineLatest(
        getKoin().rootScope.get<MapService>().onElementStateChanged,
        flightMode
            .map { it is FlightMode.Autonomous }
            .startWithItem(false),
    ).toDistinctLiveData()

    /**
     * buffer(2, 1) slides over element states, so emissions a, b, c become the pairs (a, b) and
     * (b, c), each giving the previous and the current state.
     */
    val dismissMapMenu = getKoin().rootScope.get<MapService>().onElementStateChanged.buffer(2, 1)
        .map { it[0] to it[1] }
        .toLiveData()

    /**
     * Emits only when the maximized flag or the view-source config changes, and only once an
     * element state has been emitted; each emission carries the latest element state.
     */
    val viewSources = Observables.combineLatest(
        getKoin().rootScope.get<PilotUiService>().isMaximized,
        getKoin().rootScope.get<ViewSourceService>().viewSourceConfig,
    )
        .distinctUntilChanged()
        .withLatestFrom(getKoin().rootScope.get<MapService>().onElementStateChanged).toLiveData()

    val map = getKoin().rootScope.get<MapService>().map.toLiveData()

    /**
     * Returns null when no view is given; otherwise the map service supplies the touch handler for
     * that view.
     */
    fun notifyMapLoaded(view: MapView?): MapTouchHandler? {
        return view?.let { getKoin().rootScope.get<MapService>().getTouchHandler(it) }
    }

    fun getLocation(point: Point): Location {
        return getKoin().rootScope.get<MapService>().getLocation(point)
    }

    private val rxDisposable = CompositeDisposable(
        Observables
            .combineLatest(
                flightMode.buffer(2, 1),
                getKoin().rootScope.get<FlightPlanService>().context.map { Optional(it.value as? FlightPlanEditContext) },
            ).subscribe { (flightModes, flightPlan) ->
                val previousMode = flightModes[0]
                // flightModes holds consecutive modes from buffer(2, 1); for example, motorsOn
                // true followed by false, while the edit plan is dirty and not empty, opens
                // SuggestDialog once on that transition.
                val nextMode = flightModes[1]
                // Offer the suggest dialog when the motors stop while a changed, non-empty plan is being edited
                if (flightPlan.value?.isDirty == true && flightPlan.value?.isEmpty == false) {
                    if (!nextMode.motorsOn && previousMode.motorsOn) getKoin().rootScope.get<PilotUiService>()
                        .setDialog(SuggestDialog::class.java)
                }
            },
    )

    init {
        // Each stateIn starts eagerly with null and keeps the latest value, so the touch handler
        // can read the current mode, zoom and edit context synchronously.
        val modeFlow = getKoin().rootScope.get<MapService>().mapTouchMode.asFlow()
            .stateIn(viewModelScope, SharingStarted.Eagerly, null)

        val mapZoomFlow = getKoin().rootScope.get<MapService>().onZoom
            .stateIn(viewModelScope, SharingStarted.Eagerly, null)

        val editContextFlow = getKoin().rootScope.get<FlightPlanService>().editContext.asFlow()
            .map { it.value }
            .stateIn(viewModelScope, SharingStarted.Eagerly, null)

        // Errors while handling a single touch are logged and later touches are still handled.
        // catch ends this collection only on an error from the touch stream itself.
        getKoin().rootScope.get<MapService>().onMapTouchUp
            .onEach { point ->
                val touchMode = modeFlow.value ?: return@onEach
                // A tap is ignored until the touch mode, the zoom and an edit context have all
                // produced a non-null value.
                val mapZoom = mapZoomFlow.value ?: return@onEach
                val editContext = editContextFlow.value ?: return@onEach

                try {
                when (touchMode) {
                    is MapTouchMode.HomePoint -> editContext.setHomeLocation(point.first)
                    is MapTouchMode.Marker -> getKoin().rootScope.get<MapService>()
                        .addMarker(touchMode.symbol, point.first)

                    is MapTouchMode.Orbit -> {
                        // Orbit and survey creation is refused above the threshold; for example, a
                        // zoom of 15000 posts the orbit alert and appends nothing, while exactly
                        // 13000 is still allowed.
                        if (mapZoom > MAX_FLIGHT_PLANNING_ZOOM) {
                            showOrbitMapZoomAlert()
                        } else {
                            editContext.append(editContext.createOrbit(point.first))
                        }
                    }

                    is MapTouchMode.SectorSearch -> {
                        editContext.append(editContext.createSectorSearch(point.first))
                    }

                    is MapTouchMode.LineSearch -> {
                        // This inner catch logs line-search failures under their own message;
                        // failures in other branches fall through to the outer catch.
                        try {
                            editContext.append(editContext.createLineSearch(point.first))
                        } catch (ex: Exception) {
                            log.e("‼️ Error adding line search to the map", ex)
                        }
                    }

                    is MapTouchMode.ParallelSearch -> {
                        try {
                            editContext.append(editContext.createParallelSearch(point.first))
                        } catch (ex: Exception) {
                            log.e("‼️ Error adding parallel search to the map", ex)
                        }
                    }

                    is MapTouchMode.GridSearch -> {
                        try {
                            // Grid search reuses the parallel-search builder with Grid mode, and
                            // its errors are logged with the parallel-search message.
                            editContext.append(editContext.createParallelSearch(point.first, ParallelSearchMode.Grid))
                        } catch (ex: Exception) {
                            log.e("‼️ Error adding parallel search to the map", ex)
                        }
                    }

                    is MapTouchMode.Survey -> {
                        if (mapZoom > MAX_FLIGHT_PLANNING_ZOOM) {
                            showSurveyMapZoomAlert()
                        } else {
                            editContext.append(editContext.createSurvey(point.first))
                        }
                    }

                    is MapTouchMode.Waypoint -> {
                        editContext.append(editContext.createWaypoint(point.first))
                    }
                    else -> Unit
                }
                } catch (ex: Exception) {
                    // Catches failures of a single tap so that the collection keeps running and
                    // later taps are still handled.
                    log.e("‼️ Error adding it to the map!", ex)
                }
            }
            .catch { ex ->
                log.e("‼️ Error adding it to the map!", ex)
            }
            .launchIn(viewModelScope)
    }

    /**
     * Only the Rx subscriptions need manual disposal; the coroutine collections started in init
     * end when viewModelScope is cancelled.
     */
    override fun onCleared() {
        rxDisposable.dispose()
    }

    /**
     * Does nothing if the marker or its identifier is null. The subscription is added to
     * rxDisposable, so it is disposed together with the others in onCleared.
     */
    fun deleteMarker(marker: InteractiveElement?) {
        if (marker != null) {
            marker.identifier?.let { identifier ->
                val isFlightAction = marker is FlightActionElement

                rxDisposable += getKoin().rootScope.get<FlightPlanService>().context
                    .execute { (context) ->
                        if (getKoin().rootScope.get<HubService>().confirmMarkerDelete) {
                            // When confirmation is enabled, nothing is removed here; the dialog
                            // receives the id and the flight-action flag. Otherwise a flight
                            // action is removed from the edit context, which is a no-op when not
                            // editing, and any other element is removed as a hub symbol.
                            getKoin().rootScope.get<PilotUiService>()
                                .setDialog(
                                    DeleteDialog::class.java,
                                    DeleteDialog.Params(
                                        id = identifier,
                                        isFlightAction = isFlightAction,
                                    ).toBundle(),
                                )
                        } else if (isFlightAction) {
                            (context as? FlightPlanEditContext)?.remove(identifier)
                        } else {
                            getKoin().rootScope.get<HubService>().removeSymbol(identifier)
                        }
                    }
            }
        }
    }

    /**
     * Moves the UI focus to the command panel's actions section.
     */
    fun editMarker() {
        getKoin().rootScope.get<PilotUiService>().setFocus(UiFocus.Left.CommandPanel.Actions)
    }

    private fun showSurveyMapZoomAlert() {
        // Focus moves to the alerts panel before the alert is posted; both zoom alerts use the
        // same "map_zoom" key.
        getKoin().rootScope.get<PilotUiService>().setFocus(UiFocus.Left.Alerts)
        getKoin().rootScope.get<AlertService>().postAlert(R.string.alert_map_zoom_survey, "map_zoom")
    }

    private fun showOrbitMapZoomAlert() {
        getKoin().rootScope.get<PilotUiService>().setFocus(UiFocus.Left.Alerts)
        getKoin().rootScope.get<AlertService>().postAlert(R.string.alert_map_zoom_orbit, "map_zoom")
    }

    companion object {

        /**
         * Zoom threshold compared against the onZoom value in the tap handler; orbit and survey
         * taps above it are rejected with an alert.
         */
        const val MAX_FLIGHT_PLANNING_ZOOM = 13000.0
    }
}
