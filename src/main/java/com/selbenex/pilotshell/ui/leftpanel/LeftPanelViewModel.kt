/*
 * Works out which buttons the flight UI's left panel shows, and handles that panel's actions. It
 * builds the marker, play and land flags from the connected aircraft's flight controller, the
 * flight plan context and UI services, and publishes them with the panel focus and view sources as
 * LiveData. Streams built on the aircraft stay silent until the system reports a Connected state.
 * Each action reads the current values once through take(1), then acts through the flight plan
 * manager or the controller's launch capability. Subscriptions that actions start live in
 * rxDisposable, and the hold-to-land coroutine lives in awaitLandingJob; onCleared releases both.
 */
package com.selbenex.pilotshell.ui.leftpanel

import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.common.extension.orNullOptional
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.manager.flightplanning.FlightPlanManager
import com.selbenex.pilotkit.model.FlightMode
import com.selbenex.pilotkit.model.Signal
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.aircraft.Aircraft
import com.selbenex.pilotkit.model.device.DeviceType
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanExecutionContext
import com.selbenex.pilotkit.model.flightplanning.enums.FlightPlanExecutionState
import com.selbenex.pilotkit.model.flightplanning.FlightPlanAlert
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.LaunchCapable
import com.selbenex.pilotkit.model.map.MapTouchMode
import com.selbenex.pilotkit.model.storage.TelemetryType
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.service.flightplanning.FlightPlanService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.map.MapLayerUiFocus
import com.selbenex.pilotkit.service.map.MapLayerUiService
import com.selbenex.pilotkit.service.map.MapService
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotkit.service.system.ViewSourceService
import com.selbenex.pilotkit.service.ui.PilotUiService
import com.selbenex.pilotkit.service.ui.UiFocus
import com.selbenex.pilotkit.storage.GlobalDefault
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.common.PilotShellComponent
import com.selbenex.pilotshell.model.leftpanel.LeftPanelState
import com.selbenex.pilotshell.ui.main.UnsupportedConfigDialog
import com.selbenex.pilotshell.ui.marker.MarkerDialog
import com.selbenex.pilotshell.ui.media.MediaDialog
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.await
import org.koin.core.get

class LeftPanelViewModel: ViewModel(), PilotShellComponent {
    private companion object {
        /**
         * This is the hold time, in milliseconds, before a landing starts; it is also the largest
         * value landProgress can reach.
         */
        const val LAND_HOLD_THRESHOLD_MS = 1000L
    }

    /**
     * This is set by awaitLanding, cleared by cancelAwaitLanding and cancelled in onCleared.
     */
    private var awaitLandingJob: Job? = null

    /**
     * Only Connected states pass the filter, so any stream derived from this one emits nothing
     * while the system is in another state.
     */
    private val aircraft: Observable<Aircraft> = get<SystemService>().systemState
            .ofType(SystemState.Connected::class.java)
            .map {
                it.system.aircraft
            }

    /**
     * switchMap drops the previous aircraft's controller stream when a new aircraft arrives, so
     * every derived flag follows only the current connection.
     */
    private val flightController = aircraft
            .switchMap {
                it.flightControllerManager.connected
            }

    private val areMotorsOn = flightController
            .switchMap {
                it.motorsOn
            }

    private val fcShowLandButton = flightController
            .switchMap {
                it.showLandButton
            }

    /**
     * The Optional is empty when the controller does not implement LaunchCapable, and awaitLanding
     * then completes without landing.
     */
    private val fcLaunchCapable = flightController
            .map { Optional(it as? LaunchCapable) }

    /**
     * This is true only while the context is an execution context whose state is Selecting; no
     * context, or any other context type, gives false.
     */
    private val goNowMode: Observable<Boolean> = get<FlightPlanService>().context
            .switchMap {
                val flightPlanExecutionContext = it.value as? FlightPlanExecutionContext
                when {
                    flightPlanExecutionContext == null -> {
                        Observable.just(false)
                    }
                    else -> {
                        flightPlanExecutionContext.state
                                .map { state ->
                                    state is FlightPlanExecutionState.Selecting
                                }
                    }
                }
            }

    // Only activate go now if we have a g.p.s. lock level of three or better
    private val hasGpsLock: Observable<Boolean> = Observable.combineLatest(
            flightController.switchMap { it.gpsLevel },
            flightController.switchMap { it.location },
            { gpsLevel, _ ->
                gpsLevel.level >= Signal.Level.Three //(gpsLevel.level is 3 or above) and a location exists on the map
            }
    )
            .timeout(500L, TimeUnit.MILLISECONDS)
            .onErrorReturnItem(false)

    /**
     * This is used by both showPlay and showLand, so an autonomous flight hides the land button
     * and shows the play/stop control.
     */
    private val isAutonomous = aircraft.switchMap { it.flightMode }
            .map { it is FlightMode.Autonomous }

    /**
     * Empty optionals are dropped, so nothing is emitted until the use-case mode is known; only a
     * pair whose first element is DeviceType.Drone maps to true.
     */
    private val isDroneType = get<HubService>().deviceUseCaseMode
            .filter {it.hasValue()}
            .map {it.value!!}
            .map {
                when (it.first) {
                    DeviceType.Drone -> true
                    else -> false
                }
            }

    /**
     * startWithItem(Optional()) lets the flag emit false before any point of interest arrives; it
     * is true only when a point of interest exists and the telemetry type is Standard.
     */
    private val showMarker = Observable.combineLatest(
            aircraft.switchMap { it.pointOfInterest }.startWithItem(Optional()),
            get<GlobalDefault>().telemetryType.map { it == TelemetryType.Standard },
            {
                optPointOfInterest,
                telemetryStandard -> optPointOfInterest.hasValue() && telemetryStandard
            }
    )

    // Progressively evaluate conditions to show play button
    private val showPlay: Observable<Boolean> = Observable.combineLatest(
            areMotorsOn.startWithItem(false),
            goNowMode,
            isAutonomous.startWithItem(false),
            isDroneType.startWithItem(true),
            get<FlightPlanService>().context.map { it.value is FlightPlanExecutionContext },
            get<FlightPlanService>().context.switchMap {
                // This emits the current context's action list, and an empty list when there is no
                // context or its actions value is null.
                it.value?.actions?.map {
                    it.value ?: emptyList<FlightActionContext>()
                } ?: Observable.just(emptyList())
            },
            get<FlightPlanService>().context.map { Optional(it.value as? FlightPlanEditContext) }
                    .switchMap {
                        var flightPlanEditContext = it.value
                        // For an edit context, this follows its inner context optional;
                        // orNullOptional handles the case where there is no edit context at all.
                        flightPlanEditContext?.context.orNullOptional()
                    }.map {
                        // This is true when the value derived above is empty, which the combiner
                        // reads as not editing an action.
                        it.value == null
                    },
            {
                // Play shows when not selecting and not editing an action, with actions present or
                // motors on; stop shows while autonomous or executing
                automatic: Boolean,
                goNow: Boolean,
                autonomous: Boolean,
                droneType: Boolean,
                isExecuting: Boolean,
                actions: List<FlightActionContext>,
                editContextNull: Boolean ->
                val showPlay = !goNow && (actions.isNotEmpty() || automatic)
                            && editContextNull
                // Stop shows regardless of actions or selection. For example, with
                // autonomous=false and isExecuting=true, the showStop result is true even while
                // goNow hides play.
                val showStop = autonomous || isExecuting
                // A non-drone device never shows the button. For example, with motors off,
                // goNow=false, two actions and no edit context, showPlay is true, so a drone gets
                // true.
                droneType && (showPlay || showStop)
            }
    )

    /**
     * None of the inputs has a start item, so after the initial false nothing changes until all
     * three have emitted; distinctUntilChanged suppresses repeated values.
     */
    private val showLand = Observable.combineLatest(
            areMotorsOn,
            fcShowLandButton,
            isAutonomous,
            { motorsOn, showLandButton, isAutonomous ->
                motorsOn && showLandButton && !isAutonomous
            }
    )
            .startWithItem(false)
            .distinctUntilChanged()

    /**
     * toDistinctLiveData exposes the stream as LiveData without repeated values; the other public
     * LiveData fields use it too.
     */
    val flightMode = aircraft.switchMap { it.flightMode }.toDistinctLiveData()

    /**
     * The map is focused for either download focus, map or tiles.
     */
    val downloadMapFocused = get<MapLayerUiService>().uiFocus
            .map {
                it == MapLayerUiFocus.DownloadMap || it == MapLayerUiFocus.DownloadTiles
            }
            .toDistinctLiveData()

    /**
     * Media is enabled while the current sensor's state reports idle.
     */
    val isMediaEnabled = get<ViewSourceService>().currentSensor
            .switchMap {
                (it.value)?.control?.sensorState.orNever()
            }
            .map {
                it.isIdle
            }
            .toDistinctLiveData()

    /**
     * A new LeftPanelState is built each time any input changes, once all five have emitted; the
     * left focus may be null when the Optional is empty.
     */
    val leftPanelState = Observable.combineLatest(
            showMarker,
            showPlay,
            showLand,
            get<PilotUiService>().uiFocus.map { Optional(it.left) },
            get<ViewSourceService>().viewSourceConfig,
            {
                showMarker,
                showPlay,
                showLand,
                focus,
                viewSourceConfig ->
                LeftPanelState(
                        leftFocus = focus.value,
                        primarySource = viewSourceConfig.primary,
                        secondarySource = viewSourceConfig.secondary,
                        showMarker = showMarker,
                        showPlay = showPlay,
                        showLand = showLand
                )
            }
    ).toDistinctLiveData()

    val mapTouchMode = get<MapService>().mapTouchMode.toDistinctLiveData()

    /**
     * This holds the hold-to-land progress in milliseconds, from 0 up to LAND_HOLD_THRESHOLD_MS.
     */
    val landProgress = MutableLiveData(0)

    private val rxDisposable = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        // Disposing here ends any go-now or stop subscription that is still pending.
        rxDisposable.dispose()
        awaitLandingJob?.cancel()
    }

    fun openMedia() {
        // This only asks PilotUiService to show the media dialog; the dialog itself has no state
        // here.
        get<PilotUiService>().setDialog(MediaDialog::class.java)
    }

    /**
     * Selects the loaded flight plan, or starts the edited one; an unsupported
     * configuration or a validation alert asks for confirmation first
     */
    fun setGoNowMode() {
        // The block runs once, after all three sources have emitted; onCleared disposes it if it
        // is still waiting.
        rxDisposable += Observables.combineLatest(
                        aircraft.map { it.flightPlanManager },
                        get<FlightPlanService>().context,
                        hasGpsLock
                )
                .take(1)
                .execute {
                    // The combined value is cast to a Triple of manager, context optional and GPS
                    // flag; the edit context is null when the context is absent or of another
                    // type.
                    val manager = (it as Triple<FlightPlanManager, Optional<FlightPlanContext>, Boolean>).first
                    val editContext = (it as Triple<FlightPlanManager, Optional<FlightPlanContext>, Boolean>)
                            .second.value as? FlightPlanEditContext
                    // hasGpsLock falls back to false after a 500 ms timeout, so a slow or silent
                    // GPS stream leads to the GPS alert rather than a wait.
                    val gpsLevelOk= it.third
                    // The cases are checked in order: no edit context, then GPS lock, and
                    // otherwise the go_now_gps_lock alert is posted.
                    when {
                        // if no editContext (not in flight plan editor mode)
                        editContext == null -> {
                            // Outside the editor, this selects whatever plan the manager has
                            // already loaded, and does nothing if it has none.
                            val flightPlanExecutionContext = manager.getLoadedContext()
                            flightPlanExecutionContext?.let { context ->
                                selectContext(context)
                            }
                        }
                        // if it exists and have acceptable gps lock
                        gpsLevelOk -> {
                            // Validate flight plan and ask for confirmation on any alert
                            when {
                                // On a supported configuration, the exported plan is validated
                                // first; without an alert it is set and selected immediately.
                                manager.isSupportedConfiguration() -> {
                                    val alert = manager.validate(editContext.export())
                                    if (alert == null) {
                                        // setContext may return null, and then nothing is
                                        // selected.
                                        val flightPlanExecutionContext = manager.setContext(editContext.export())
                                        flightPlanExecutionContext?.let { context ->
                                            selectContext(context)
                                        }
                                    } else {
                                        // The alert's title and message fill the dialog, and only
                                        // Error alerts set isError; confirming through
                                        // callbackListener sets and selects the plan anyway.
                                        get<PilotUiService>().setDialog(UnsupportedConfigDialog::class.java,
                                                UnsupportedConfigDialog.Params(
                                                        title = alert.title,
                                                        detail = alert.msg,
                                                        isError = alert.type == FlightPlanAlert.Type.Error)
                                                        .toBundle()
                                        ) { dialog ->
                                            dialog.callbackListener = {
                                                val flightPlanExecutionContext = manager.setContext(editContext.export())
                                                flightPlanExecutionContext?.let { context ->
                                                    selectContext(context)
                                                }
                                            }
                                        }
                                    }
                                }
                                else -> {
                                    // An unsupported configuration shows the dialog without
                                    // parameters; confirming still sets and selects the edited
                                    // plan.
                                    get<PilotUiService>().setDialog(UnsupportedConfigDialog::class.java) { dialog ->
                                        dialog.callbackListener = {
                                            val flightPlanExecutionContext = manager.setContext(editContext.export())
                                            flightPlanExecutionContext?.let { context ->
                                                selectContext(context)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        else -> get<AlertService>().postAlert(R.string.go_now_gps_lock)
                    }
                }
    }

    /**
     * Show the go now alert if the fc is not in the correct mode
     */
    fun showInvalidModeAlert() {
        // This is posted when the flight controller's mode does not allow go-now.
        get<AlertService>().postAlert(R.string.go_now_controller_mode_warning, "invalid_mode")
    }

    fun showMarkerDialog() {
        // This only asks PilotUiService to show the marker dialog.
        get<PilotUiService>().setDialog(MarkerDialog::class.java)
    }

    fun stopFlightPlan() {
        // This takes the current manager once and completes when its stop completes; the
        // subscription is held so that onCleared can dispose it.
        rxDisposable += aircraft.map { it.flightPlanManager }
                .take(1)
                .flatMapCompletable { it.stop() }
                .execute()
    }

    fun awaitLanding() {
        // This assignment replaces any earlier job reference without cancelling that job.
        awaitLandingJob = viewModelScope.launch {
            val startTime = SystemClock.elapsedRealtime()
            while (isActive) {
                // The elapsed time is capped at the threshold. For example, at 500 ms the progress
                // posted is 500, and at 1020 ms it is capped to 1000, which ends the loop.
                val delta = (SystemClock.elapsedRealtime() - startTime).coerceAtMost(LAND_HOLD_THRESHOLD_MS)
                landProgress.postValue(delta.toInt())
                if (delta >= LAND_HOLD_THRESHOLD_MS) break
                // The loop polls about every 16 ms; cancelling during the delay throws and ends
                // the coroutine before any landing starts.
                delay(16)
            }
            // This check stops a landing when cancellation happened between the loop and this
            // point.
            if (isActive) {
                // This uses the first controller value; when it is not LaunchCapable, orComplete
                // completes without landing, and onErrorComplete swallows any landing error.
                fcLaunchCapable.take(1)
                        .flatMapCompletable { it.value?.startLanding().orComplete() }
                        .onErrorComplete()
                        .await()
            }
        }
    }

    /**
     * This stops the hold before the landing starts; landProgress keeps the last value posted.
     */
    fun cancelAwaitLanding() {
        awaitLandingJob?.cancel()
        awaitLandingJob = null
    }

    /**
     * The plan is selected first; only after select() completes does the map reset its touch mode,
     * zoom to the context's bounds pair and clear UI focus. With null bounds, the map and focus
     * are left as they are.
     */
    private fun selectContext(context: FlightPlanExecutionContext) {
        viewModelScope.launch {
            context.select().await()

            context.bounds
                    ?.let {
                        get<MapService>().setTouchMode(MapTouchMode.Normal)
                        get<MapService>().zoomTo(it.first, it.second)
                        get<PilotUiService>().setFocus(UiFocus.None)
                    }
        }
    }
}
