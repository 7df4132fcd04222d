/*
 * Tracks who controls a DSR-capable aircraft and turns that into one prioritized status message
 * and a terrain-follow altitude request. The init block watches the active site and reports the
 * pilot as ready or not ready to the active controller. Once the aircraft is DSR compatible,
 * bindToEvents subscribes to control grants and revocations, and to the controller's control
 * state. A grant runs allowExternalControl, which binds the flight controller and terrain-follow
 * streams into siteDisposable. A revocation clears them. rxDisposable lives until destroy,
 * siteDisposable is cleared on each grant or revoke, and controllerDisposables is cleared on every
 * rebinding emission.
 */
package com.selbenex.pilotcore.model.ecs

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orNullOptional
import com.selbenex.pilotkit.model.FlightMode
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.aircraft.AircraftSystem
import com.selbenex.pilotkit.model.ecs.ControlState
import com.selbenex.pilotkit.model.ecs.EcsController
import com.selbenex.pilotkit.model.ecs.EcsMessage
import com.selbenex.pilotkit.model.ecs.ReadyState
import com.selbenex.pilotkit.model.ecs.TerrainFollow
import com.selbenex.pilotkit.model.ecs.aircraft.EcsAircraft
import com.selbenex.pilotkit.model.ecs.aircraft.EcsSystem
import com.selbenex.pilotkit.model.ecs.aircraft.component.EcsFlightController
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.hub.dsr.command.GoToCommand
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite
import com.selbenex.pilotkit.model.math.Msl
import com.selbenex.pilotkit.service.ecs.ExternalControlService
import com.selbenex.pilotkit.service.elevation.ElevationService
import com.selbenex.pilotkit.service.flightplanning.DsrFlightPlanService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.system.SystemService
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.concurrent.TimeUnit

/**
 * Readiness changes, control-state changes and retake requests all meet in the relays below, which
 * the message and terrain-follow streams combine.
 */
class BaseEcsSystem(override val aircraftSystem: AircraftSystem) : EcsSystem,
    PilotCoreComponent {
    /**
     * Set by the first emission that shows DSR compatibility, so the bindToEvents subscriptions
     * are added to rxDisposable once rather than on every later readiness emission.
     */
    internal var dsrEventsBound = false
    private var previousControlState: ControlState? = null

    /**
     * Both are taken from the Koin root scope once, at construction. Every stream below switches
     * on these, so a new controller or site replaces the inner subscriptions.
     */
    private val activeController = getKoin().rootScope.get<ExternalControlService>().activeController
    private val activeSite = getKoin().rootScope.get<HubService>().activeSite

    /**
     * Holds only the retake request and cancel subscriptions of the current binding. It is cleared
     * before each rebinding, so at most one pair is live.
     */
    private val controllerDisposables = CompositeDisposable()
    private val rxDisposable = CompositeDisposable()

    /**
     * Has no default, so criticalFlightMessage emits nothing until bindToEvents publishes a first
     * state. Its current value is read to skip repeated messages.
     */
    private val dsrStateMessage = BehaviorRelay.create<EcsMessage>()
    private val flightModeObs = aircraftSystem.aircraft.flightMode.map(ReturnToHomeMessageMapper)

    private val siteDisposable = CompositeDisposable()
    /**
     * Starts empty and is filled only after applySitePolicy terminates. Until then the DSR message
     * is left out of criticalFlightMessage and external control cannot bind.
     */
    private val onDsrSite = BehaviorRelay.createDefault(Optional<DsrSite>())

    /**
     * True while the aircraft is not DSR compatible. That drops the DSR message from
     * criticalFlightMessage even when a site is set.
     */
    internal val blockEcsControls = BehaviorRelay.createDefault(false)

    override val aircraft: EcsAircraft = BaseEcsAircraft(aircraftSystem.aircraft)

    /**
     * combineLatest waits until every source has emitted, and the flight controller source is
     * filtered to present controllers, so nothing is emitted before a flight controller exists.
     * The list keeps at most three candidates and picks the highest by Color ordering. An empty
     * list gives an empty Optional.
     */
    override val criticalFlightMessage: Observable<Optional<EcsMessage>> =
        Observable.combineLatest(
            dsrStateMessage,
            aircraft.onFlightController
                .filter { it.hasValue() }
                .map { it.value!! }
                .switchMap(FlightControllerCriticalMessageSource),
            flightModeObs,
            onDsrSite,
            blockEcsControls
        ) { dsr, fc, flight, site, blockControl ->
            Optional(
                listOfNotNull(
                    dsr.takeIf { site.hasValue() && !blockControl },
                    fc.value,
                    flight.value
                )
                    .maxByOrNull { it.color }
            )
        }

    override val isDsrCompatible = aircraft.isDsrCompatible
    override val make = aircraftSystem.aircraft.make
    override val model = aircraftSystem.aircraft.model
    override val serialNumber = aircraftSystem.aircraft.serialNumber
    /**
     * Starts at the default and is reset to it whenever external control is revoked.
     */
    override val terrainFollow = BehaviorRelay.createDefault(TerrainFollow.default)

    /**
     * These two flags choose among the three local-control messages in bindToEvents. The retake
     * handlers and resumeControl set them, and allowExternalControl resets them.
     */
    private val retakeControlRequested = BehaviorRelay.createDefault(false)
    private val resumedControl = BehaviorRelay.createDefault(false)

    /**
     * Each message pairs a color and string with an action object that receives this system, so
     * the action can call back into the internal methods below.
     */
    private val remoteAutonomous = EcsMessage(
        EcsMessage.Color.Magenta,
        R.string.ecs_remote_autonomous,
        RemoteAutonomousResumeControl(this)
    )

    private val remoteEmergencyAutonomous = EcsMessage(
        EcsMessage.Color.Crimson,
        R.string.ecs_remote_emergency_autonomous,
        RemoteEmergencyAutonomousResumeControl(this)
    )

    private val remoteEmergencyManual = EcsMessage(
        EcsMessage.Color.Crimson,
        R.string.ecs_remote_emergency_manual,
        RemoteEmergencyManualResumeControl(this)
    )

    private val remoteManual = EcsMessage(
        EcsMessage.Color.Blue,
        R.string.ecs_remote_manual,
        RemoteManualResumeControl(this)
    )

    private val notReady = EcsMessage(
        EcsMessage.Color.None,
        R.string.ecs_local_not_ready,
        NotReadyIndicateReady(this)
    )

    private val localControl = EcsMessage(
        EcsMessage.Color.Green,
        R.string.ecs_local_ready,
        LocalControlIndicateNotReady(this)
    )

    /**
     * The only message with no action. bindToEvents also uses it as the trigger to stop the
     * running flight plan.
     */
    private val localControlNoRequest = EcsMessage(
        EcsMessage.Color.Green,
        R.string.ecs_local_retaken_control
    )

    private val localControlRemoteRequesting = EcsMessage(
        EcsMessage.Color.Green,
        R.string.ecs_local_remote_request,
        LocalControlRemoteGrantAgain(this)
    )

    /**
     * A homepoint near the previous one is ignored, so the elevation service is not queried again
     * for it. switchMapSingle drops a lookup still in
     * flight when a newer homepoint arrives.
     */
    val homeElevationMslObs: Observable<Msl> = aircraft.aircraft.flightControllerManager.connected
        .switchMap(HomeLocationSource)
        .filter { it.hasValue() }
        .map { it.value!! }
        .distinctUntilChanged(HomeLocationChangedFilter)
        .switchMapSingle { location->
            getKoin().rootScope.get<ElevationService>().getElevation(location)
        }
        .replay(1)
        .refCount()

    /**
     * replay(1) with refCount shares the last lookup among subscribers and drops it when none
     * remain. switchMapSingle discards a lookup that is still pending when the waypoint location
     * changes.
     */
    val targetElevationMslObs: Observable<Optional<Msl>> = activeController
        .switchMap {
            // A goTo with no waypoints gives no location and no elevation lookup.
            it.value
                ?.goTo
                ?.map(GoToWaypointLocation)
                .orNullOptional()
                .distinctUntilChanged(SameLocationPredicate)
                .switchMapSingle(ElevationLookup(this))
        }
        .replay(1)
        .refCount()

    /**
     * Subscribed for the object's whole lifetime. switchMapCompletable drops the previous site's
     * chain when a new site becomes active.
     */
    init {
        // Whenever a site becomes active, follow the aircraft's DSR compatibility and readiness.
        rxDisposable += activeSite
            .filter { it.hasValue() }
            .map { it.value!! }
            .switchMapCompletable {
                // All three sources must emit before anything runs. Each later change re-runs the
                // readiness report, because flatMapCompletable starts a new completable for every
                // emission.
                Observables.combineLatest(
                    aircraft.isDsrCompatible,
                    aircraft.onFlightController
                        .filter { fc -> fc.hasValue() }
                        .map { fc -> fc.value!! },
                    aircraft.onFlightController.switchMap { fc -> VirtualSticksAllowedSource.apply(fc) }
                )
                    .flatMapCompletable { (dsrCompatible, _, ready) ->
                        blockEcsControls.accept(!dsrCompatible)
                        // Binding needs compatibility, and the flag keeps repeated compatible
                        // emissions from adding duplicate subscriptions.
                        if (dsrCompatible && !dsrEventsBound) {
                            dsrEventsBound = true
                            bindToEvents()
                        }
                        // Ready is reported only when the aircraft is both compatible and allows
                        // virtual sticks. Anything else reports not ready.
                        if (dsrCompatible && ready) indicateReady() else indicateNotReady()
                    }
            }
            .subscribe()
    }

    /**
     * doAfterTerminate runs after both completion and error, so the site is published even when
     * the policy fails to apply.
     */
    override fun applySitePolicy(site: DsrSite): Completable {
        return aircraft.applySitePolicy(site)
            .doAfterTerminate { onDsrSite.accept(Optional(site)) }
    }

    /**
     * A disposed CompositeDisposable disposes anything added later, so late bindings after destroy
     * do not stay subscribed.
     */
    override fun destroy() {
        rxDisposable.dispose()
        siteDisposable.dispose()
        controllerDisposables.dispose()
    }

    /**
     * Clearing siteDisposable first means repeated grants replace the earlier bindings instead of
     * stacking them.
     */
    private fun allowExternalControl() {
        retakeControlRequested.accept(false)
        resumedControl.accept(false)
        siteDisposable.clear()

        // Every change to the flight controller, controller or site drops the old retake
        // subscriptions and rebinds only when all three are present.
        siteDisposable += Observable.combineLatest(
            aircraft.onFlightController,
            activeController,
            onDsrSite
        ) { fcOpt, controllerOpt, siteOpt ->
            controllerDisposables.clear()

            val fc = fcOpt.value
            val controller = controllerOpt.value
            val site = siteOpt.value

            // The checks run in order, so only the first missing piece is logged.
            when {
                fc == null -> {
                    log.d(
                        "No flight controller is available, external control can't be enabled"
                    )
                }

                controller == null -> {
                    log.d(
                        "No active controller is present, external control can't be enabled"
                    )
                }

                site == null -> {
                    log.d(
                        "No active site is set, external control can't be enabled"
                    )
                }

                else -> {
                    log.d("Active site is set, binding to flight controller")
                    bindToFlightController(fc, controller, site)
                }
            }
        }
            .subscribe()

        // startWithItem on the goTo and target streams lets this emit before any goTo command
        // exists. homeElevationMslObs has no start item, so no terrain-follow value is produced
        // until the home elevation is known.
        siteDisposable += Observable.combineLatest(
            onDsrSite,
            activeController.switchMap(ManualTerrainFollowSource),
            aircraft.aircraft.flightMode,
            activeController.switchMap(GoToOptionalSource).startWithItem(
                Optional<GoToCommand>()
            ),
            homeElevationMslObs,
            targetElevationMslObs.startWithItem(Optional())
        ) { site, useManualTerrainFollow, flightMode, goToOpt, home, target ->
            val goTo = goToOpt.value
            val targetMsl = target.value
            val agl = desiredAgl(site, flightMode, goTo)

            // The height is converted only in autonomous flight with both a goTo and a known
            // target elevation. Every other case passes the AGL value through unchanged.
            val req =
            when (flightMode) {
                is FlightMode.Autonomous -> {
                    if (goTo != null && targetMsl != null) {
                        agl.aglToHat(home, targetMsl)
                    } else {
                        agl
                    }
                }

                else -> agl
            }

            TerrainFollow(req, useManualTerrainFollow, flightMode)
        }
            .subscribe {
                terrainFollow.accept(it)
            }
    }

    /**
     * Shifts a height above home into a height relative to the target. For example, 50 with home
     * 100 and target 120 gives 50 + (100 - 120) = 30.
     */
    private fun Float.aglToHat(home: Msl, target: Msl): Float {
        return this + (home.float - target.float)
    }

    /**
     * Falls back from the site's default altitude, or 0 with no site, to the first waypoint's alt
     * in autonomous mode. For example, with a default of 40 and a first waypoint at 60, autonomous
     * gives 60 and manual gives 40.
     */
    private fun desiredAgl(site: Optional<DsrSite>, flightMode: FlightMode, goTo: GoToCommand?): Float {
        return (site.value?.defaultFlightAltitude ?: 0f)
            .let {
                if (flightMode is FlightMode.Autonomous) {
                    goTo?.waypoints?.firstOrNull()?.alt ?: it
                } else {
                    it
                }
            }
    }

    /**
     * The retake handlers are subscribed before allowExternalControl is called on the flight
     * controller.
     */
    private fun bindToFlightController(
        flightController: EcsFlightController,
        controller: EcsController,
        site: DsrSite
    ) {
        // Each request marks a retake as pending and starts a 120 second timer. switchMap restarts
        // the timer on a newer request, and when it fires both flags are cleared.
        controllerDisposables += controller.retakeControlRequest
            .switchMap {
                log.d("Retake external control requested")
                retakeControlRequested.accept(true)
                resumedControl.accept(false)
                Observable.timer(120, TimeUnit.SECONDS)
            }
            .onErrorReturn {
                log.e("Received an error while requesting control", it)
                0L
            }
            .subscribe {
                retakeControlRequested.accept(false)
                resumedControl.accept(false)
            }

        controllerDisposables += controller.retakeControlCancelled
            .subscribe {
                log.d("Retake external control cancelled")
                retakeControlRequested.accept(false)
                resumedControl.accept(false)
            }

        // Called after the subscriptions above are added to controllerDisposables.
        flightController.allowExternalControl(site)
    }

    /**
     * Called once, guarded by dsrEventsBound. Both subscriptions go to rxDisposable and last until
     * destroy.
     */
    internal fun bindToEvents() {
        // A granted value rebuilds the external-control bindings, and a refused one tears them
        // down.
        rxDisposable += activeController
            .switchMap(ExternalControlSource)
            .subscribe { granted ->
                if (granted) {
                    log.d("External control taken")
                    allowExternalControl()
                } else {
                    log.d("External control revoked")
                    revokeExternalControl()
                }
            }

        // Only Connected system states feed the flight plan manager. As with any combineLatest, no
        // message is produced until all eight sources have emitted.
        rxDisposable += Observable.combineLatest(
            getKoin().rootScope.get<SystemService>()
                .systemState
                .ofType(SystemState.Connected::class.java)
                .map(FlightPlanManagerMapper),
            getKoin().rootScope.get<DsrFlightPlanService>().context,
            activeController.switchMap(ControlStateSource),
            activeController.switchMap(EmergencyCommandSource),
            aircraft.onFlightController,
            aircraftSystem.aircraft.flightMode,
            retakeControlRequested,
            resumedControl
        ) { flightPlanManager, dsrFlightPlanContext, type, isEmergency, flightControllerOpt, mode, requestPending, resumed ->
            when (type) {
                // An unknown control state always shows the not-ready message.
                ControlState.Unknown -> {
                    dsrStateMessage.accept(notReady)
                }

                ControlState.LocalHasControl -> {
                    log.d("Local control")

                    // A pending retake request wins over a resumed control. With neither flag set,
                    // the plain local-control message is used.
                    val message = when {
                        requestPending -> localControlRemoteRequesting
                        resumed -> localControlNoRequest
                        else -> localControl
                    }

                    // Acting only on a change means the flight plan is stopped once per switch to
                    // localControlNoRequest, not on every emission.
                    if (dsrStateMessage.value != message) {
                        if (message == localControlNoRequest) {
                            // Stop errors are ignored, and doFinally clears the manager's context
                            // whether stop succeeds or fails.
                            flightPlanManager.stop()
                                .onErrorComplete()
                                .doFinally { flightPlanManager.setContext(null) }
                                .execute()

                            dsrFlightPlanContext.value?.clear()
                        }

                        dsrStateMessage.accept(message)
                    }
                }

                ControlState.OperationsHasControl -> {
                    log.d("Remote control")

                    val isAutonomous = mode is FlightMode.Autonomous
                    val isManual = mode is FlightMode.Manual

                    // An emergency in a mode that is neither Autonomous nor Manual falls through
                    // to remoteManual.
                    val message = when {
                        isEmergency && isAutonomous -> remoteEmergencyAutonomous
                        isEmergency && isManual -> remoteEmergencyManual
                        isAutonomous -> remoteAutonomous
                        else -> remoteManual
                    }

                    dsrStateMessage.accept(message)
                }
            }
            type to flightControllerOpt
        }
            .subscribe()
    }

    /**
     * Uses only the first present controller. allowExternalControl runs before the completable
     * chain, even when it later fails for lack of a flight controller.
     */
    internal fun grantControlAgain(): Completable {
        return activeController
            .filter { it.hasValue() }
            .map { it.value!! }
            .take(1)
            .flatMapCompletable { controller ->
                allowExternalControl()
                // Virtual sticks are enabled and the move command bound only when the flight
                // controller supports them. Granting control and setting OperationsHasControl
                // happen afterwards in both cases.
                aircraft.flightController?.let { fcWrapper ->
                    (if (fcWrapper.supportsVirtualSticks)
                        fcWrapper.setVirtualSticksEnabled(true)
                            .andThen(fcWrapper.bindMoveCommand())
                    else
                        Completable.complete())
                        .andThen(controller.grantControlAgain())
                        .andThen(controller.updateControlState(ControlState.OperationsHasControl))
                } ?: Completable.error(Exception("No ECS flight controller is currently present"))

            }
    }

    /**
     * Sets the ready state first and then Unknown control. Each call uses only the first present
     * controller value.
     */
    internal fun indicateNotReady(): Completable {
        return activeController
            .filter { it.hasValue() }
            .map { it.value!! }
            .take(1)
            .flatMapCompletable { controller ->
                log.i("Local Pilot is no longer ready")
                controller.updateReadyState(ReadyState.Initializing).andThen(
                    controller.updateControlState(ControlState.Unknown))
            }
    }

    /**
     * Marks the pilot Ready and then gives local control, in that order, through the first present
     * controller.
     */
    internal fun indicateReady(): Completable {
        return activeController
            .filter { it.hasValue() }
            .map { it.value!! }
            .take(1)
            .flatMapCompletable { controller ->
                log.i("Local Pilot is now ready")
                controller.updateReadyState(ReadyState.Ready).andThen(
                    controller.updateControlState(ControlState.LocalHasControl))
            }
    }

    /**
     * Returns an error when no flight controller is present. Otherwise the flags are set before
     * virtual sticks are disabled, so the local message shows localControlNoRequest.
     */
    internal fun resumeControl(): Completable {
        return activeController
            .filter { it.hasValue() }
            .map { it.value!! }
            .take(1)
            .flatMapCompletable { controller ->
                aircraft.flightController?.let { fcWrapper ->
                    resumedControl.accept(true)
                    // Clearing the pending flag keeps localControlRemoteRequesting from taking
                    // priority over the resumed state.
                    retakeControlRequested.accept(false)
                    fcWrapper.setVirtualSticksEnabled(false)
                        .andThen(controller.updateControlState(ControlState.LocalHasControl))

                } ?: Completable.error(Exception("Flight Controller is not virtual sticks capable"))
            }
    }

    /**
     * Drops both binding groups before handing control back, then restores the default
     * terrain-follow setting.
     */
    private fun revokeExternalControl() {
        siteDisposable.clear()
        controllerDisposables.clear()

        aircraft.flightController?.revokeExternalControl(false)
        terrainFollow.accept(TerrainFollow.default)
    }
}
