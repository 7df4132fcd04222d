/*
 * Turns the RxJava streams of the injected services into LiveData for the main screen, and passes
 * a few UI calls straight back to those services. Services come from the Koin root scope through
 * lazy delegates, so the stream initializers below resolve them on first access whatever their
 * declaration order. One shared broadcast stream feeds both appBroadcastToUi and the init
 * subscription, which handles leave-mission requests and is disposed in onCleared. Go-now
 * visibility and the secondary aspect ratio come from switchMap chains that follow the connected
 * system's flight plan and the current secondary video source.
 */
package com.selbenex.pilotshell.ui.main

import android.graphics.Rect
import android.view.View

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.common.extension.toLiveData
import com.selbenex.pilotkit.manager.flightplanning.FlightPlanManager
import com.selbenex.pilotkit.model.AppBroadcastAction
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.ViewSource
import com.selbenex.pilotkit.model.ViewSourceConfig
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.model.flightplanning.enums.FlightPlanExecutionState
import com.selbenex.pilotkit.model.sensor.Sensor
import com.selbenex.pilotkit.model.sensor.videofeed.AspectRatio
import com.selbenex.pilotkit.model.storage.TelemetryType
import com.selbenex.pilotkit.service.app.AppService
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.dsr.DockService
import com.selbenex.pilotkit.service.map.MapService
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotkit.service.system.ViewSourceService
import com.selbenex.pilotkit.service.ui.PilotUiService
import com.selbenex.pilotkit.service.ui.UiFocus
import com.selbenex.pilotkit.storage.GlobalDefault
import com.selbenex.pilotshell.ar.ArBounds
import com.selbenex.pilotshell.common.PilotShellComponent
import com.selbenex.pilotshell.ui.mission.LeaveMissionDelegate

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.kotlin.Observables

import kotlin.Pair

import org.koin.core.scope.Scope

class MainViewModel: ViewModel(), PilotShellComponent {
    override fun onCleared() {
        // Disposing drops the init subscriber's share of the refCount on appBroadcastMulticast;
        // the LiveData's subscription is separate.
        rxDisposable.dispose()
    }

    /**
     * The typed null picks the setFocus variant for right-hand focus, so only the right side is
     * cleared.
     */
    fun clearRightFocus() = uiService.setFocus(null as UiFocus.Right?)

    fun setIndicatorRect(view: View) = mapService.setIndicatorRect(view)

    fun setMaximized(maximized: Boolean) = uiService.setMaximized(maximized)

    fun updateVisibleGlobalSpace(rect: Optional<Rect>) {
        arBounds.visibleGlobalSpace.accept(rect)
    }

    /**
     * Each service is fetched from rootScope on first use. rootScope is lazy too, so it is ready
     * even though it is declared after these fields.
     */
    private val arBounds : ArBounds by lazy { rootScope.get() }
    private val appService : AppService by lazy { rootScope.get() }
    private val authService : AuthService by lazy { rootScope.get() }
    private val dockService : DockService by lazy { rootScope.get() }
    private val globalDefault : GlobalDefault by lazy { rootScope.get() }
    private val leaveMission = LeaveMissionDelegate()
    private val mapService : MapService by lazy { rootScope.get() }
    private val uiService : PilotUiService by lazy { rootScope.get() }

    private val rootScope : Scope by lazy { getKoin().rootScope }

    private val systemService: SystemService by lazy { rootScope.get() }

    private val viewSourceService : ViewSourceService by lazy { rootScope.get() }

    /**
     * Assigned once, in init, after every stream field above has been built.
     */
    private val rxDisposable: Disposable

    /**
     * replay(1).refCount() shares one upstream subscription while at least one subscriber exists,
     * and hands the latest action to any subscriber that joins later.
     */
    private val appBroadcastMulticast: Observable<AppBroadcastAction> =
            appService.appBroadcast.replay(1).refCount()

    /**
     * Only Connected states pass, so other states emit nothing here and downstream switchMaps keep
     * following the last manager.
     */
    private val flightPlanManager : Observable<FlightPlanManager> =
            systemService.systemState
                    .ofType(SystemState.Connected::class.java)
                    .map { it.system.aircraft.flightPlanManager }

    /**
     * Empty whenever the secondary source is not a video source, for example when there is no
     * secondary source.
     */
    private val secondarySensor: Observable<Optional<Sensor>> =
            viewSourceService.viewSourceConfig
                    .map { viewSourceConfig ->
                        Optional(
                                (viewSourceConfig.secondary as? ViewSource.Video)?.sensor)
                    }

    val appBroadcastToUi: LiveData<AppBroadcastAction> = appBroadcastMulticast.toLiveData()

    val isCommandPanelFocused: LiveData<Boolean> =
            uiService.uiFocus
                .map { it.left is UiFocus.Left.CommandPanel }
                .toDistinctLiveData()

    /**
     * True while the dock id Optional holds a value.
     */
    val isDockMode: LiveData<Boolean> =
            dockService.dockId
                    .map { it.hasValue() }
                    .toDistinctLiveData()

    val isGoNowVisible: LiveData<Boolean> =
            flightPlanManager
                    .switchMap { flightPlanManager ->
                        flightPlanManager.context
                                .switchMap {
                                    // A context with no value maps to false. Otherwise this is
                                    // true only while the state is Selecting or Building, and
                                    // switchMap drops the previous context's state stream.
                                    it.value?.state
                                            ?.map { state ->
                                                state == FlightPlanExecutionState.Selecting
                                                        || state == FlightPlanExecutionState.Building
                                            }
                                            ?: Observable.just(false)
                                }
                    }
                    .toDistinctLiveData()

    val isLayerManagerVisible: LiveData<Boolean> =
            mapService.isUiVisible
                    .toDistinctLiveData()

    /**
     * Not made distinct, so every LoggedOut emission reaches observers again.
     */
    val isLoggedOut: LiveData<Boolean> =
            authService.pilotStatus
                    .map { it is PilotStatus.LoggedOut}
                    .toLiveData()

    /**
     * Each part scales its ratio term by the video scale. A 16:9 ratio with scale (1.0, 0.75)
     * gives "16.0:6.75". With no secondary sensor, both defaults apply, giving "4.0:3.0".
     */
    val secondaryAspectRatio: LiveData<String> = Observable.combineLatest(
            secondarySensor.switchMap {
                it.value?.videoControl?.aspectRatio
                        ?: Observable.just(AspectRatio.of(4, 3))
            },
            secondarySensor.switchMap {
                it.value?.control?.videoScale ?: Observable.just(Pair(1.0f, 1.0f))
            },
            BiFunction { aspectRatio: AspectRatio, pair: Pair<Float, Float> ->
                "${aspectRatio.x * pair.first}:${aspectRatio.y * pair.second}"
            }
        )
        .toDistinctLiveData()

    val systemState: LiveData<SystemState> =
            systemService.systemState.toDistinctLiveData()

    /**
     * combineLatest emits nothing until both the system state and the telemetry type have emitted
     * once.
     */
    val telemetryPair: LiveData<Pair<Boolean, TelemetryType>> =
            Observables.combineLatest(
                    systemService.systemState.map { it.isTelemetryEnabled },
                    globalDefault.telemetryType
            )
                    .toDistinctLiveData()

    val viewSources: LiveData<Pair<Boolean, ViewSourceConfig>> =
            Observables.combineLatest(
                    uiService.isMaximized,
                    viewSourceService.viewSourceConfig
            )
                    .toDistinctLiveData()

    /**
     * This runs after the field initializers above, so appBroadcastMulticast already exists.
     * LEAVE_MISSION is passed to the delegate, and any other action is only logged as a warning.
     */
    init {
        rxDisposable =
            appBroadcastMulticast.subscribe {
                when (it) {
                    AppBroadcastAction.LEAVE_MISSION ->
                        leaveMission.leaveMission()
                    else ->
                        log.w("Unsupported app broadcast action $it")
                }
            }
    }
}
