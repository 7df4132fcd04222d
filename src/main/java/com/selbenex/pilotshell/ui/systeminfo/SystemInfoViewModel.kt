/*
 * Exposes aircraft, battery, signal, checklist and device state as LiveData for a system info
 * view, built from RxJava streams of services fetched through Koin. Private streams narrow the
 * system state to the connected aircraft and derive its battery manager, flight controller and
 * remote controller with map and switchMap, so each inner stream follows the latest aircraft.
 * Public properties combine these with UI focus, hub, device and checklist streams and convert
 * them to LiveData. Methods forward user actions to the UI service or run the current remote
 * critical message's action, whose subscription lives in one CompositeDisposable disposed when the
 * ViewModel is cleared.
 */
package com.selbenex.pilotshell.ui.systeminfo

import androidx.lifecycle.ViewModel
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.common.extension.toLiveData
import com.selbenex.pilotkit.manager.battery.BatteryManager
import com.selbenex.pilotkit.model.Signal
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.aircraft.Aircraft
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.model.device.DeviceType
import com.selbenex.pilotkit.model.battery.Battery
import com.selbenex.pilotkit.model.battery.BatteryAggregate
import com.selbenex.pilotkit.model.flightcontroller.type.FlightController
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanExecutionContext
import com.selbenex.pilotkit.model.flightplanning.enums.FlightPlanExecutionState
import com.selbenex.pilotkit.model.remotecontroller.RemoteController
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.checklist.ChecklistService
import com.selbenex.pilotkit.service.device.DeviceService
import com.selbenex.pilotkit.service.ecs.ExternalControlService
import com.selbenex.pilotkit.service.flightplanning.FlightPlanService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotkit.service.system.ViewSourceService
import com.selbenex.pilotkit.service.ui.PilotUiService
import com.selbenex.pilotkit.service.ui.UiFocus
import com.selbenex.pilotkit.service.video.StreamDiagnosticsService
import com.selbenex.pilotshell.common.PilotShellComponent
import com.selbenex.pilotshell.model.systeminfo.BatteryState
import com.selbenex.pilotshell.model.systeminfo.CriticalInfo
import com.selbenex.pilotshell.ui.safety.SafetyDialog
import com.selbenex.pilotshell.ui.setting.GeneralSettingDialog
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.ofType
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.concurrent.TimeUnit

class SystemInfoViewModel : ViewModel(), PilotShellComponent {

    /**
     * Non-connected states are filtered out, so downstream switchMap chains keep following the
     * last connected aircraft until another Connected state arrives.
     */
    private val aircraft: Observable<Aircraft> = getKoin().get<SystemService>().systemState
        .ofType<SystemState.Connected>()
        .map { state -> state.system.aircraft }

    private val commandPanelFocused: Observable<Boolean> = getKoin().get<PilotUiService>().uiFocus
        .map { focus -> focus.left is UiFocus.Left.CommandPanel }

    private val batteryManager: Observable<BatteryManager<out Battery>> = aircraft.map { aircraft -> aircraft.batteryManager }

    /**
     * Wraps a null Optional whenever the service's context is absent or is not a
     * FlightPlanExecutionContext, so subscribers always receive a value.
     */
    private val executionContext: Observable<Optional<FlightPlanExecutionContext>> =
        getKoin().get<FlightPlanService>().context.map { Optional(it.value as? FlightPlanExecutionContext) }

    private val flightController: Observable<FlightController> = aircraft.switchMap { aircraft -> aircraft.flightControllerManager.connected }

    private val isConnected: Observable<Boolean> = getKoin().get<SystemService>().systemState.map { it is SystemState.Connected }

    private val remoteController: Observable<RemoteController> = aircraft.switchMap { aircraft -> aircraft.remoteControllerManager.connected }

    private val batteryAggregate: Observable<BatteryAggregate> = batteryManager.map { manager -> manager.batteryAggregate }

    private val batteryTime: Observable<Int> = batteryAggregate.switchMap { aggregate -> aggregate.batteryTimeRemaining }

    /**
     * A missing battery slot is reported as -1; with a single battery the pair is (its percent,
     * -1), and with none it is (-1, -1).
     */
    private val dualBatteries: Observable<Pair<Int, Int>> = batteryManager.map { manager ->
        manager.components
    }.switchMap { batteries ->
        Observables.combineLatest(
            batteries.getOrNull(0)?.chargeRemainingInPercent ?: Observable.just(-1),
            batteries.getOrNull(1)?.chargeRemainingInPercent ?: Observable.just(-1),
        )
    }

    private val flightTime: Observable<Int> = flightController.switchMap(FlightTimeMapper)

    val criticalInfo = run {
        // combineLatest emits only after every source has emitted once, which is why the critical
        // flight message is seeded with an empty Optional.
        Observable.combineLatest(
            isConnected,
            getKoin().get<ExternalControlService>().criticalFlightMessage.startWithItem(Optional(null)),
            getKoin().get<HubService>().activeSite.map(DsrSiteMapper),
            executionContext.switchMap { (context) ->
                context?.currentAction ?: Observable.just(Optional<FlightActionExecutionContext>())
            }.map(HomeActionContextSelector),
            // Go-now mode is an execution context in the Selecting state.
            executionContext.switchMap { (context) ->
                context?.state?.map(SelectingStateSelector) ?: Observable.just(false)
            },
            flightController.switchMap { fc ->
                Observable.combineLatest(fc.location, fc.homeLocation, NearHomeChecker)
            },
            flightController.switchMap(MotorsOnSelector),
            aircraft.switchMap(FlightModeSelector).map(ReturnToHomeModeSelector),
            executionContext.map(StartedContextSelector),
            CriticalInfoCombiner
        ).toDistinctLiveData()
    }

    /**
     * Emits a triple of command panel focus, device battery percent and thermal state.
     */
    val deviceBattery = run {
        Observables.combineLatest(
            commandPanelFocused,
            getKoin().get<DeviceService>().batteryPercent,
            getKoin().get<DeviceService>().thermalState,
        ).toDistinctLiveData()
    }

    val droneBattery = run {
        Observable.combineLatest(
            commandPanelFocused,
            batteryAggregate.switchMap {
                it.chargeRemainingInPercent
            },
            dualBatteries
        ) { isCommandPanelFocused, aggregate, dualBatteries ->
            BatteryState.of(
                isCommandPanelFocused = isCommandPanelFocused,
                aggregate = aggregate,
                dualBatteries = dualBatteries
            )
        }
    }.toDistinctLiveData()

    val droneButton = getKoin().get<PilotUiService>().droneButton.toLiveData()

    val droneLevel = run {
        // switchMap discards the cellular and remote controller subscriptions whenever focus or
        // connection changes, so a disconnect immediately yields the fallback triple.
        Observables.combineLatest(commandPanelFocused, isConnected).switchMap<Triple<Boolean, Boolean, Signal.Level?>> { (isCommandPanelFocused, isConnected) ->
            if (isConnected) {
                // The mapped cellular stream is shared as the source of both the active level and
                // the enabled flag selectors.
                val cellular = remoteController.map(CellularRemoteControllerMapper)
                Observable.combineLatest(
                    cellular.switchMap(ActiveLevelSelector),
                    cellular.switchMap(CellularEnabledSelector(this@SystemInfoViewModel)),
                    remoteController.switchMap(RemoteLevelSelector),
                    remoteController.switchMap(VideoLevelSelector),
                    DroneLevelCombiner(isCommandPanelFocused)
                )
            } else {
                // While disconnected the second value is false and the level null, with focus
                // still passed through.
                Observable.just(Triple<Boolean, Boolean, Signal.Level?>(isCommandPanelFocused, false, null))
            }
        }
    }.toDistinctLiveData()

    val gpsLevel = run {
        Observables.combineLatest(commandPanelFocused, isConnected).switchMap<Pair<Boolean, Signal.Level?>> { (isCommandPanelFocused, isConnected) ->
            when {
                // When not connected the pair carries only focus and a null level, without
                // subscribing to the flight controller.
                isConnected -> flightController.switchMap(GpsLevelSourceMapper).map(GpsLevelPairMapper(isCommandPanelFocused))
                else -> Observable.just<Pair<Boolean, Signal.Level?>>(isCommandPanelFocused to null)
            }
        }
    }.toDistinctLiveData()

    val isChecklistCompleted = run {
        Observable.combineLatest(
            commandPanelFocused,
            getKoin().get<ChecklistService>().checklists,
            getKoin().get<ChecklistService>().completedIds,
            ChecklistCompletionCombiner
        )
    }.toDistinctLiveData()

    val isCommandPanelFocused = commandPanelFocused.toDistinctLiveData()

    /**
     * Null use-case modes are skipped, so nothing is emitted until the hub reports one; the result
     * is true only when its first element is DeviceType.Drone.
     */
    val isDroneDeviceType = run {
        getKoin().get<HubService>().deviceUseCaseMode
            .filter { it.value != null }
            .map { it.value!! }
            .map { deviceUseCaseMode -> deviceUseCaseMode.first == DeviceType.Drone }
    }.toLiveData()

    val isDsr = run {
        // True while the hub has an active site, false when its value is null.
        getKoin().get<HubService>().activeSite.map { site -> site.value != null }.toLiveData()
    }

    val isSystemConnected = run {
        // Derived from the same systemState as isConnected, so the emitted pair carries the
        // connection flag twice.
        val systemConnected = getKoin().get<SystemService>().systemState.map { it is SystemState.Connected }
        Observables.combineLatest(
            isConnected,
            systemConnected
        )
    }.toDistinctLiveData()

    /**
     * Yields an empty string unless the pilot status is LoggedIn with non-null initials.
     */
    val pilotInitials = run { getKoin().get<AuthService>().pilotStatus.map { status -> (status as? PilotStatus.LoggedIn)?.pilot?.initials.orEmpty() } }.toDistinctLiveData()

    val primarySource = run {
        getKoin().get<ViewSourceService>().viewSourceConfig.map { config -> config.primary }.toLiveData()
    }

    /**
     * combineLatest waits for a remote controller charge value, which needs a connected aircraft;
     * after that, a disconnect reports 0 percent instead of the last value.
     */
    val rcBattery = run {
        Observable.combineLatest(
            commandPanelFocused,
            isConnected,
            remoteController.switchMap { remoteController -> remoteController.chargeRemainingInPercent },
            { isCommandPanelFocused, isConnected, batteryPercent ->
                isCommandPanelFocused to (if (isConnected) batteryPercent else 0)
            },
        )
    }.toDistinctLiveData()

    val remainingFlightRatio = run {
        // Converts percent to a 0..1 ratio, for example 85 becomes 0.85.
        batteryAggregate.switchMap {
            it.chargeRemainingInPercent
        }.map { it / 100f }
    }.toDistinctLiveData(0.01f)

    // Re-evaluated every second so the shown times keep counting between updates.
    val remainingFlightValue = run {
        // Each time source is paired with the wall-clock time it arrived, seeded with (0, 0L) so
        // the combination is not blocked; interval has no seed, so the first result appears after
        // one second.
        Observable.combineLatest(
            batteryTime.map { it to System.currentTimeMillis() }
                .startWithItem(0 to 0L),
            flightTime.map { it to System.currentTimeMillis() }
                .startWithItem(0 to 0L),
            batteryAggregate.switchMap {
                it.remainingBatteries
            }.startWithItem(0),
            Observable.interval(1L, TimeUnit.SECONDS),
        ) { (batteryTime, batteryUpdatedAt), (flightTime, flightUpdatedAt), remainingBatteries, _ ->
            val now = System.currentTimeMillis()
            // A zero timestamp marks the seed value, so no elapsed time is subtracted before real
            // data arrives.
            val batteryElapsed = if (batteryUpdatedAt > 0) ((now - batteryUpdatedAt) / 1000).toInt() else 0
            val flightElapsed = if (flightUpdatedAt > 0) ((now - flightUpdatedAt) / 1000).toInt() else 0
            // Remaining time is counted down since its last update, floored at zero, and scaled by
            // the batteries left plus the current one: 600 s reported 10 s ago with 1 remaining
            // battery gives (600 - 10) * 2 = 1180 s.
            val remainingFlightInSeconds = (batteryTime - batteryElapsed).coerceAtLeast(0) * (remainingBatteries + 1)
            // Flight time counts up instead: 120 s reported 10 s ago shows 130 s.
            remainingFlightInSeconds to flightTime + flightElapsed
        }
    }.toDistinctLiveData()

    val streamQuality = getKoin().get<StreamDiagnosticsService>().streamQuality.toLiveData()

    /**
     * Holds only the subscriptions started by setRemoteAction.
     */
    private val rxDisposable = CompositeDisposable()

    /**
     * Disposing here stops any remote actions still running once the ViewModel is cleared.
     */
    override fun onCleared() {
        rxDisposable.dispose()
        super.onCleared()
    }

    /**
     * Does nothing unless the current critical info is a Remote entry with a message carrying an
     * action; each call starts a new execution and keeps its disposable.
     */
    fun setRemoteAction() {
        (criticalInfo.value as? CriticalInfo.Remote)?.message?.action?.let { action ->
            rxDisposable += action.invoke().execute()
        }
    }

    fun showCommandPanel(visible: Boolean) {
        // Focuses the default command panel when visible, otherwise passes null to setFocus.
        getKoin().get<PilotUiService>().setFocus(if (visible) UiFocus.Left.CommandPanel.Default else null)
    }

    fun showSafety() {
        // Requests the safety dialog through the UI service by its class.
        getKoin().get<PilotUiService>().setDialog(SafetyDialog::class.java)
    }

    fun showSetting() {
        // Requests the general setting dialog through the UI service by its class.
        getKoin().get<PilotUiService>().setDialog(GeneralSettingDialog::class.java)
    }

    /**
     * Replaces a null Boolean stream with one that emits false once.
     */
    fun Observable<Boolean>?.orFalse(): Observable<Boolean> = this ?: Observable.just(false)
}
