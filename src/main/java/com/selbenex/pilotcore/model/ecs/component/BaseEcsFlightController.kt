/*
 * Lets an external web controller fly the drone and streams the drone's telemetry back to it. Each
 * time the active external controller changes, the init block records it if it is a
 * WebControlService. allowExternalControl then subscribes its command streams (go-to, land, RTH,
 * takeoff, emergency, beacon, obstacle avoidance) to flight-controller calls. When operations gain
 * control, virtual sticks are enabled and bindMoveCommand feeds move commands through
 * validateMoveCommand. That validation uses the geofences and siteProfile shared with
 * applySitePolicy and the geofence stream. bindToConnection separately publishes telemetry
 * channels over a WebRTC connection, and revokeExternalControl tears the command side down and
 * starts altitude monitoring.
 */
package com.selbenex.pilotcore.model.ecs.component

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.common.extension.bind
import com.selbenex.pilotcore.model.ecs.exception.EcsFlightControllerException
import com.selbenex.pilotcore.model.hub.dsr.client.channel.BaseDsrAdsbChannel
import com.selbenex.pilotcore.model.hub.dsr.client.channel.BaseDsrAlertChannel
import com.selbenex.pilotcore.model.hub.dsr.client.channel.Mode2Channel
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.nearTo
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.common.extension.orEmpty
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.manager.flightplanning.FlightPlanManager
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.ecs.ControlState
import com.selbenex.pilotkit.model.ecs.EcsMessage
import com.selbenex.pilotkit.model.ecs.ReadyState
import com.selbenex.pilotkit.model.ecs.aircraft.component.EcsFlightController
import com.selbenex.pilotkit.model.flightcontroller.LostAction
import com.selbenex.pilotkit.model.flightcontroller.type.BeaconFlightController
import com.selbenex.pilotkit.model.flightcontroller.type.FlightController
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.dsr.DsrFlightPlanEditContext
import com.selbenex.pilotkit.model.hub.dsr.client.channel.DsrDataChannel
import com.selbenex.pilotkit.model.hub.dsr.command.Geofence
import com.selbenex.pilotkit.model.hub.dsr.command.Geofences
import com.selbenex.pilotkit.model.hub.dsr.command.GoToCommand
import com.selbenex.pilotkit.model.hub.dsr.command.MoveCommand
import com.selbenex.pilotkit.model.hub.dsr.command.MoveCommandValidator
import com.selbenex.pilotkit.model.hub.dsr.drone.DroneSnapshot
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.AdsbCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.AutomationCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.FlightAssessmentCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.FlightLimitationCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.LaunchCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.LostActionCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.ObstacleRadarCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.PrecisionLandingCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.ReturnToHomeCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.VirtualStickCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.WindCapable
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite
import com.selbenex.pilotkit.model.math.Altitude
import com.selbenex.pilotkit.model.ui.resource.FormattedResource
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.service.altitude.AltitudeCorrectionService
import com.selbenex.pilotkit.service.dsr.DockService
import com.selbenex.pilotkit.service.ecs.ExternalControlService
import com.selbenex.pilotkit.service.ecs.WebControlService
import com.selbenex.pilotkit.service.flightplanning.DsrFlightPlanService
import com.selbenex.pilotkit.service.flightplanning.FlightPlanService
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotkit.storage.GlobalDefault
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.withLatestFrom
import java.util.concurrent.TimeUnit
import org.webrtc.PeerConnection

/**
 * Implementation of [EcsFlightController]
 */
class BaseEcsFlightController(internal val flightController: FlightController) : EcsFlightController,
    PilotCoreComponent {
    /**
     * Constants shared by the alert and watchdog code below.
     */
    private companion object {

        /**
         * Alert message ID for terrain following mode.
         */
        const val ALERT_TERRAIN_FOLLOW_MODE = "terrain_follow_mode"

        /**
         * Seconds to wait for the first move command after binding before logging diagnostics.
         */
        const val FIRST_STICK_WATCHDOG_S = 10L
    }

    /**
     * Stream of the currently active external controller; each emission wraps an optional
     * controller in value. The init block and the move pipeline in bindMoveCommand both subscribe
     * to it.
     */
    private val activeController =
        getKoin().rootScope.get<ExternalControlService>().activeController

    /**
     * Alert service.
     */
    internal val alertService = getKoin().rootScope.get<AlertService>()

    /**
     * Disposables that live for the lifetime of this controller.
     */
    private val disposables = CompositeDisposable()

    /**
     * Disposables that exist only while an external controller is active.
     */
    private val ecsDisposables = CompositeDisposable()

    /**
     * Current web controller.
     */
    private var webController: WebControlService? = null

    /**
     * Move command disposable.
     */
    private var moveDisposable: Disposable? = null

    /**
     * Latest control state snapshot.
     */
    private var latestControlState: ControlState = ControlState.Unknown

    /**
     * Latest ready state snapshot.
     */
    private var latestReadyState: ReadyState = ReadyState.Initializing

    /**
     * Latest external control flag snapshot.
     */
    private var latestExternalControl = false

    /**
     * Latest virtual sticks enabled snapshot.
     */
    private var latestVirtualSticksEnabled: Boolean? = null

    /**
     * Latest dock mode snapshot.
     */
    private var latestDockMode = false

    /**
     * Timestamp of the most recent move command.
     */
    private var lastStickCommandAtMs: Long? = null

    /**
     * True between binding move commands and the first move command arriving.
     */
    private var awaitingFirstStickCommand = false

    /**
     * 10s watchdog that fires once after bind.
     */
    private var firstStickWatchdogRx: Disposable? = null

    /**
     * Critical flight status message.
     */
    override val criticalFlightMessage: BehaviorRelay<Optional<EcsMessage>> =
        BehaviorRelay.createDefault<Optional<EcsMessage>>(Optional())

    /**
     * Current site policy.
     */
    private var siteProfile: DsrSite? = null

    /**
     * Geofence list.
     */
    private var geofences: Geofences? = null

    /**
     * Virtual sticks monitor.
     */
    private var virtualSticksMonitorRx: Disposable? = null

    /**
     * True if supports virtual sticks.
     */
    override val supportsVirtualSticks: Boolean = flightController is VirtualStickCapable

    /**
     * Emits whether virtual sticks are allowed.
     */
    override val virtualSticksAllowed: Observable<Boolean> =
        (flightController as? VirtualStickCapable)?.isVirtualSticksAllowed.orNever()

    /**
     * Max altitude monitoring Rx.
     */
    internal var maxAltitudeRx: Disposable? = null

    /**
     * Previous altitude query.
     */
    internal var previousAltitude: Altitude? = null

    /**
     * Previous location query.
     */
    internal var previousLocation: Location? = null

    /**
     * Runs for the controller's whole lifetime and keeps webController in step with whichever
     * external controller is active.
     */
    init {

        // Kept in disposables rather than ecsDisposables, so only destroy() ends this
        // subscription.
        disposables += activeController.subscribe {

            // Cancel existing control channels, if any
            ecsDisposables.clear()

            // The monitor reads the previous web controller's controlState, so it is stopped
            // before webController is swapped.
            stopVirtualSticksMonitor()

            // A controller that is not a WebControlService leaves webController null, and
            // allowExternalControl then binds nothing.
            webController = it.value as? WebControlService

        }
    }

    /**
     * Rebinds every command stream from scratch, so calling it again replaces the earlier bindings
     * instead of doubling them. The site is used here only for the takeoff altitude; other limits
     * come from siteProfile, which applySitePolicy sets.
     */
    override fun allowExternalControl(site: DsrSite) {

        // Cleanup
        ecsDisposables.clear()
        // Drops the altitude watch that revokeExternalControl may have started, because control is
        // being granted again.
        stopVirtualSticksMonitor()
        maxAltitudeRx?.dispose()
        maxAltitudeRx = null
        // Clears any leftover critical message from a previous session.
        emitMessage(null)

        // Bind controls
        webController?.also {

            // With no web controller, only the cleanup above takes effect.
            log.d("Binding to WebControlService channels")
            // Snapshot subscriptions go into ecsDisposables, so they end with the other
            // external-control bindings.
            bindSnapshotState(it)
            logDsrSnapshot("allow-external-control")

            // Update geofence list by calculation
            ecsDisposables += Observables.combineLatest(flightController.altitude, it.geofenceList)
                .map { (altitude, list) -> findGeofences(list, altitude) }
                .doOnError { e -> log.e("Unable to calculate geofences", e) }
                .subscribe {
                    // The geofences field is replaced only when the newly calculated value is not
                    // equal to the current one, which avoids redundant logs on every altitude
                    // update.
                    if (this.geofences != it) {
                        log.d("Set geofences from ${it.red?.floor} to ${it.red?.ceiling}")
                        this.geofences = it
                    }
                }

            // Monitor for a move command bind (once only)
            ecsDisposables += it.controlState
                .startWithItem(ControlState.LocalHasControl)
                .buffer(2, 1)
                .filter(AllowExternalControlStateChangedPredicate)
                .flatMapCompletable lambda@ { (old, new) ->
                    log.i("Control state changed from $old to $new")
                    // Pairs come from buffer(2, 1) over controlState seeded with LocalHasControl,
                    // so the first real state is paired with LocalHasControl. For example, a first
                    // emission of OperationsHasControl yields (LocalHasControl,
                    // OperationsHasControl) and is then checked by the filter.
                    logDsrSnapshot("control-state-$old-to-$new")
                    // Only proceed if operations now has control
                    if (new == ControlState.OperationsHasControl) {
                        // Sticks must be enabled before moves are bound; if enabling fails,
                        // andThen skips the bind. The error is logged but not swallowed, so it
                        // reaches flatMapCompletable and ends this control-state stream.
                        setVirtualSticksEnabled(true)
                            .andThen(bindMoveCommand())
                            .doOnComplete { logDsrSnapshot("operations-control-bound") }
                            .doOnError(AllowExternalControlBindErrorConsumer(this@BaseEcsFlightController))
                    } else {
                        // Any other transition that passes the filter changes nothing here.
                        Completable.complete()
                    }
                }
                .execute()

            // Cancel/stop any flight
            ecsDisposables += it.cancelGoTo
                .withLatestFrom(getKoin().rootScope.get<DsrFlightPlanService>().context, AllowExternalControlContextSelector)
                .switchMapCompletable { (context) ->
                    emitMessage(null)
                    // Runs stopTakeoff and then stopGoTo. The DelayError variant still runs
                    // stopGoTo when stopTakeoff fails and reports the error only after both have
                    // run. switchMap discards an in-flight cancel when a new one arrives.
                    Completable.concatArrayDelayError(
                        flightController.let { fc ->
                            // CRITICAL: Halt height lift
                            if (fc is LaunchCapable) {
                                // Only launch-capable controllers have a takeoff to stop.
                                fc.stopTakeoff().orComplete()
                            } else {
                                Completable.complete()
                            }
                        },
                        flightController.let { fc ->
                            // CRITICAL: Halt go-to
                            if (fc is AutomationCapable) {
                                // Only automation-capable controllers run go-to flights.
                                fc.stopGoTo().orComplete()
                            } else {
                                Completable.complete()
                            }
                        }
                    ).doOnError(AllowExternalControlCancelGoToErrorConsumer(this@BaseEcsFlightController))
                        .doFinally {
                            // The edit context is cleared after success, failure or disposal, so a
                            // cancelled go-to leaves no waypoints behind; a null context is
                            // skipped.
                            context?.clear()
                        }
                        .onErrorComplete()
                }
                .execute()

            // Bind emergency abort
            ecsDisposables += it.emergencyCommand
                .switchMapCompletable {
                    // Clears the critical message whichever way the emergency value goes.
                    emitMessage(null)
                    (if (it) {
                        // A true emergency value completes immediately and applies nothing further
                        // here.
                        return@switchMapCompletable Completable.create { emitter -> emitter.onComplete() }
                    } else {
                        // A false value re-applies the site's max height; with no siteProfile yet,
                        // nothing is applied.
                        siteProfile?.let { policy ->
                            applyMaxHeight(policy)
                        }.orComplete()
                    })
                }
                .execute()

            // Bind go-to command acceptance
            ecsDisposables += it.goTo
                .withLatestFrom(
                    flightController.homeLocation,
                    getKoin().rootScope.get<AltitudeCorrectionService>().altitudeCorrectionState,
                    getKoin().rootScope.get<DsrFlightPlanService>().context,
                    getKoin().rootScope.get<SystemService>().systemState.ofType(SystemState.Connected::class.java),
                    AllowExternalControlGoToStateFunction
                )
                .switchMapCompletable {
                    // The values come from GoToState, built by
                    // AllowExternalControlGoToStateFunction. withLatestFrom drops go-to commands
                    // until every source, including a Connected system state, has emitted at least
                    // once.
                    val buildingHeight = it.buildingHeight
                    val context = it.context
                    val flightPlanManager = it.flightPlanManager
                    val goToCommand = it.goToCommand
                    val homeLocation = it.homeLocation
                    // Without an edit context or with an unsupported flight plan configuration,
                    // the go-to is ignored.
                    if (context != null && flightPlanManager.isSupportedConfiguration()) {
                        // Clearing first stops a new go-to from appending to waypoints left over
                        // from the previous one.
                        context.clear()
                        val waypoints = goToCommand.waypoints
                        if (waypoints.isNotEmpty()) {
                            // Each waypoint is added and committed in order; only the last one is
                            // flagged as final when passed to createDsrWaypoint.
                            waypoints.withIndex().forEach { (index, waypoint) ->
                                log.d("Remote go-to issued: $waypoint")
                                // The building height from the altitude correction state is handed
                                // to each DSR waypoint.
                                val from = context.createDsrWaypoint(
                                    waypoint,
                                    buildingHeight,
                                    index == waypoints.lastIndex
                                )
                                context.append(from)
                                // A commit follows every append, so each waypoint is committed on
                                // its own.
                                context.commit()
                            }
                            // The target is always the last waypoint. This runs only inside the
                            // non-empty branch, so last() cannot throw here.
                            context.setTarget(context.createDsrTarget(waypoints.last()))
                            // Detect RTH/RTO
                            emitMessage(
                                if (waypoints.lastOrNull()?.toLocation()
                                        .nearTo(homeLocation)
                                ) {
                                    // A final waypoint near the home location is treated as a
                                    // return-to-home, and the RTH-active message is shown.
                                    LocalizedResource(R.string.ecs_rth_active)
                                } else {
                                    // Any other destination clears the critical message.
                                    null
                                }
                            )
                        }
                        // CRITICAL: Stop the virtual sticks monitor while go-to is active
                        stopVirtualSticksMonitor()
                        (if (flightController is AutomationCapable) {
                            // The monitor was stopped just before this call, including when the
                            // waypoint list is empty. doFinally restarts it after the go-to
                            // completes, fails or is disposed, for example when switchMap replaces
                            // it with a newer go-to.
                            flightController.startGoTo(context.export())
                                .doFinally {
                                    // RE-INSTATE virtual sticks watcher
                                    startVirtualSticksMonitor()
                                }
                        } else {
                            // Non-automation controllers leave the virtual sticks monitor stopped
                            // after a go-to.
                            Completable.complete()
                        })
                    } else {
                        // Nothing happens in this case; the monitor is not stopped.
                        Completable.complete()
                    }
                }
                .execute()

            // Apply beacon control
            ecsDisposables += it.isBeaconEnabled
                .distinctUntilChanged()
                .flatMapCompletable {
                    (flightController as? BeaconFlightController)?.setBeaconEnabled(it)
                        .orComplete()
                }
                .execute()

            // Bind land command
            ecsDisposables += it.land
                .switchMapCompletable {
                    // switchMap lets a newer land command replace one still running. Errors are
                    // logged by the consumer and swallowed, so later land commands still reach the
                    // controller.
                    log.i("Remote landing issued")
                    (if (flightController is LaunchCapable) {
                        flightController.startLanding()
                    } else {
                        Completable.complete()
                    }).doOnError(AllowExternalControlLandErrorConsumer(this)).onErrorComplete()
                }
                .execute()

            // Bind RTH command (and prepare the dock in dock mode)
            ecsDisposables += it.returnToHome
                .withLatestFrom(getKoin().rootScope.get<DockService>().dockId.map(AllowExternalControlHasValueFunction))
                .switchMapCompletable {
                    // The first value is the RTH command itself: true issues RTH and false cancels
                    // it.
                    val launchDock = it.first
                    // Dock mode means DockService currently reports a dock ID.
                    val dockMode = it.second
                    emitMessage(null)
                    // Steps are collected in run order, and each is included only when the
                    // controller has the matching capability.
                    buildList<Completable> {
                        if (launchDock) {
                            log.i("Remote RTH issued")
                            // The dock is prepared before RTH is added, so the concat below
                            // readies it before the drone heads home.
                            if (dockMode) {

                                // Prepare the dock for landing
                                add(getKoin().rootScope.get<DockService>().prepareLanding())

                            }
                            if (flightController is ReturnToHomeCapable) {

                                // executeRth is the step that actually sends the drone home.
                                add(flightController.executeRth())

                            }
                        } else {

                            // Cancelling undoes each part that an issued RTH might have started.
                            log.i("Remote RTH cancelled")

                            if (flightController is LaunchCapable) {

                                // Any landing already under way is stopped first.
                                add(flightController.stopLanding())

                            }

                            if (flightController is ReturnToHomeCapable) {

                                // The RTH itself is cancelled next.
                                add(flightController.cancelRth())

                            }

                            // Dock mode
                            if (dockMode) {

                                // In dock mode, the dock's landing preparation is cancelled last.
                                add(getKoin().rootScope.get<DockService>().cancelLanding())

                            }
                        }
                    }
                        .let { source ->
                            (if (launchDock) {
                                // Issuing uses plain concat, so the first failure stops the rest.
                                // For example, if prepareLanding fails, executeRth never runs. An
                                // empty list completes at once.
                                Completable.concat(source)
                            } else {
                                // Cancelling runs every step even when an earlier one fails, and
                                // reports the error once all have run.
                                Completable.concatDelayError(source)
                            }).doOnError(AllowExternalControlRthErrorConsumer(this, launchDock))
                                .onErrorComplete()
                        }
                }
                .execute()

            // Bind take off command
            ecsDisposables += it.takeoff
                .switchMapCompletable {
                    (if (flightController is LaunchCapable) {
                        // The takeoff altitude comes from the site passed to allowExternalControl,
                        // captured when the bindings were made.
                        flightController.startTakeoff(site.defaultFlightAltitude)
                    } else {
                        Completable.complete()
                    }).doOnError(AllowExternalControlTakeoffErrorConsumer(this)).onErrorComplete()
                }
                .execute()

            // Notify system of terrain follow mode activation (as alert)
            ecsDisposables += it.useManualTerrainFollow
                .buffer(2, 1)
                .filter { (old, new) ->
                    log.d("Set terrain follow from $old to $new")
                    // With buffer(2, 1), the first value alone raises no alert, and only real
                    // changes pass. For example, false then true gives (false, true) and posts the
                    // start alert.
                    old != new
                }
                .map(AllowExternalControlLastResultFunction)
                .distinctUntilChanged()
                .subscribe {
                    // Start and end alerts share one alert ID, so both belong to the same
                    // terrain-follow alert slot.
                    alertService.postAlert(
                        (if (it) R.string.ecs_terrain_follow_start else R.string.ecs_terrain_follow_end),
                        ALERT_TERRAIN_FOLLOW_MODE,
                        Alert.Type.Persistent,
                        Alert.Severity.Warning
                    )
                }

            // Apply change to obstacle avoidance (obstacle avoidance changer)
            ecsDisposables += it.useObstacleAvoidance
                .distinctUntilChanged()
                .flatMapCompletable {
                    (flightController as? ObstacleRadarCapable)?.setObstacleAvoidanceEnabled(it)
                        .orComplete()
                }.execute()

        }
    }

    /**
     * Copies the latest dock, control, external-control and ready states into fields that only
     * logDsrSnapshot reads.
     */
    private fun bindSnapshotState(webController: WebControlService) {
        ecsDisposables += getKoin().rootScope.get<DockService>().dockId.subscribe { dockId ->
            latestDockMode = dockId.value != null
        }
        ecsDisposables += webController.controlState.subscribe {
            latestControlState = it
        }
        ecsDisposables += webController.externalControl.subscribe {
            latestExternalControl = it
        }
        ecsDisposables += webController.readyState.subscribe {
            latestReadyState = it
        }
    }

    /**
     * Watches the controller's virtual-stick enabled flag. On a transition that passes
     * StartVirtualSticksTransition, it either revokes external control or re-enables sticks and
     * rebinds moves. Which path runs depends on dock mode and control state.
     */
    private fun startVirtualSticksMonitor() {
        log.d("Fx startVirtualSticksMonitor()")
        // Starting again disposes the old watcher, so no more than one monitor subscription is
        // held.
        virtualSticksMonitorRx?.dispose()
        (flightController as? VirtualStickCapable)?.also { vsc ->
            virtualSticksMonitorRx = vsc.isVirtualSticksEnabled
                .distinctUntilChanged()
                .doOnNext { enabled ->
                    latestVirtualSticksEnabled = enabled
                    // Only distinct values reach here, so each change is recorded and logged once.
                    logDsrSnapshot("virtual-sticks-$enabled")
                }
                .buffer(2, 1)
                .filter(StartVirtualSticksTransition)
                .withLatestFrom(
                    getKoin().rootScope.get<DockService>().dockId.map(StartVirtualSticksHasValue),
                    webController?.controlState ?: Observable.just(ControlState.Unknown),
                    StartVirtualSticksDockAndControlState
                )
                .subscribe { (inDock, controlState) ->
                    if (!inDock || controlState != ControlState.OperationsHasControl) {
                        // This path runs when there is no dock or operations lack control. A null
                        // webController supplies ControlState.Unknown, so it also takes this path.
                        log.e("Virtual sticks disabled, revoking external control")
                        logDsrSnapshot("virtual-sticks-disabled-revoke")
                        // revokeExternalControl itself stops this monitor, which disposes the
                        // subscription running this code.
                        revokeExternalControl(false)
                        return@subscribe // Do not restore
                    }
                    // Virtual sticks disabled, but in Dock Mode
                    log.w("Virtual sticks disabled in Dock Mode; restoring external control")
                    // This is the same enable-then-bind order used when operations first gain
                    // control; if restoring fails, control is revoked.
                    setVirtualSticksEnabled(true)
                        .andThen(bindMoveCommand())
                        .doOnComplete { logDsrSnapshot("virtual-sticks-restored") }
                        .doOnError(StartVirtualSticksRestoreError(this))
                        .execute(onError = { throwable ->
                            log.e("‼️ Unable to restore virtual sticks in Dock Mode", throwable)
                            revokeExternalControl(false)
                        })
                }
        }
    }

    /**
     * Safe to call repeatedly; a null or already-disposed monitor is left as is.
     */
    private fun stopVirtualSticksMonitor() {
        log.d("Fx stopVirtualSticksMonitor()")
        virtualSticksMonitorRx?.dispose()
        virtualSticksMonitorRx = null
    }

    /**
     * The helper calls in this array run while the array is built, so the alerts and messages from
     * applyMaxHeight and applyGoHomeAltitude fire even if the result is never subscribed.
     * siteProfile is set only on subscribe. The DelayError variant runs every step and reports any
     * InvalidHeight after the last step.
     */
    override fun applySitePolicy(site: DsrSite): Completable {
        return Completable.concatArrayDelayError(
            Completable.create {
                // Apply changes
                this.siteProfile = site
                // Complete
                it.onComplete()
            },
            applySiteAgl(site),
            applyMaxHeight(site),
            applyGoHomeAltitude(site),
            disableMaxRadius(),
            setLostAction(site)
        )
    }

    /**
     * Nothing happens until subscription. It then replaces any earlier move pipeline, arms the
     * first-stick watchdog and completes at once, without waiting for a move command.
     */
    override fun bindMoveCommand(): Completable {
        log.i("🦄 Fx bindMoveCommand()")
        logDsrSnapshot("bind-move-command-start")

        return Completable.create { emitter ->
            // Drone telemetry used alongside move commands
            val newTelemetryStream = Observable.combineLatest(
                flightController.altitude.distinctUntilChanged(),
                flightController.attitude.map(AttitudeYawMapper)
                    .distinctUntilChanged(),
                flightController.location.distinctUntilChanged(),
                flightController.homeLocation.distinctUntilChanged(),
                getKoin().rootScope.get<GlobalDefault>().lengthUnitSystem,
                DroneSnapshotAssembler(this)
            )
            // Ensures only one move pipeline is active at a time.
            moveDisposable?.dispose()
            awaitingFirstStickCommand = true
            // The watchdog only logs diagnostics; it never unbinds anything.
            startFirstStickWatchdog()
            // Held in moveDisposable rather than ecsDisposables, so ecsDisposables.clear() alone
            // does not stop it. revokeExternalControl and destroy dispose it.
            moveDisposable = activeController
                .filter(MoveOptionalFilter())
                .map(MoveOptionalUnwrap())
                .flatMap(EcsControllerMoveBinding(this, newTelemetryStream))
                .onErrorResumeNext(MoveCommandErrorHandler(this))
                .subscribe()
            logDsrSnapshot("bind-move-command-subscribed")
            // Completes once subscribed, so a caller's later doOnComplete runs before any move has
            // been processed.
            emitter.onComplete()
        }
    }

    /**
     * Records the time of the latest move command and disarms the first-stick watchdog
     * on the first command after a bind.
     */
    internal fun onMoveCommandReady(moveCommand: MoveCommand) {
        // This is the time that logDsrSnapshot reports as lastStickAgo.
        lastStickCommandAtMs = System.currentTimeMillis()
        // Only the first move after a bind disarms the watchdog and writes a snapshot; later moves
        // just update the timestamp.
        if (awaitingFirstStickCommand) {
            awaitingFirstStickCommand = false
            firstStickWatchdogRx?.dispose()
            firstStickWatchdogRx = null
            logDsrSnapshot("first-stick-command-after-bind $moveCommand")
        }
    }

    /**
     * Single-shot watchdog armed by bindMoveCommand.
     * If no move command arrives within [FIRST_STICK_WATCHDOG_S], log diagnostics.
     */
    private fun startFirstStickWatchdog() {
        // Re-arming disposes the old timer, so each bind gets a fresh window. The timer fires
        // once, and it logs only if no move command has arrived by then.
        firstStickWatchdogRx?.dispose()
        firstStickWatchdogRx = Observable
            .timer(FIRST_STICK_WATCHDOG_S, TimeUnit.SECONDS)
            .subscribe {
                if (awaitingFirstStickCommand) {
                    logDsrSnapshot("waiting-for-first-stick-command")
                }
            }
    }

    /**
     * Clears the awaiting flag too, so a timer that fires late still logs nothing.
     */
    private fun stopFirstStickWatchdog() {
        firstStickWatchdogRx?.dispose()
        firstStickWatchdogRx = null
        awaitingFirstStickCommand = false
    }

    /**
     * Builds one stream per telemetry channel and binds each to the peer connection. It returns
     * the created channels in a fixed order. Feeds for capabilities the controller lacks start out
     * null and are passed through orNever or orEmpty before binding.
     */
    override fun bindToConnection(connection: PeerConnection): List<DsrDataChannel> {
        log.d("Binding to flight controller")
        // Prepare state feeds
        val altitudeAgl = flightController.altitude.map(BindToConnectionAglFloat)
        // Height above terrain and MSL values go through a filter and unwrap before binding,
        // unlike the AGL feed.
        val altitudeHat = flightController.altitude.map(BindToConnectionHatFloat)
            .filter(ConnectionOptionalFilter())
            .map(ConnectionOptionalUnwrap())
        val altitudeMsl = flightController.altitude
            .map(BindToConnectionMslFloat)
            .filter(ConnectionOptionalFilter())
            .map(ConnectionOptionalUnwrap())
        val flightAssessment = (flightController as? FlightAssessmentCapable)
            ?.flightAssessment
        val gpsLevel = flightController.gpsLevel.map(BindToConnectionLevelOrdinal)
        val heading = flightController.attitude.map(BindToConnectionYaw)
        val isFlying = flightController.isFlying.distinctUntilChanged()
        val motorsOn = flightController.motorsOn.distinctUntilChanged()
        val position = Observable.combineLatest(
            flightController.altitude,
            flightController.location,
            BindToConnectionAltitudeLocation
        )
        // Only home locations that have a value are sent; each is cast to Location and converted
        // to a hub position.
        val homePoint = flightController.homeLocation
            .filter(BindToConnectionHasValue)
            .map(BindToConnectionValueOrThrow).cast(Location::class.java)
            .map(BindToConnectionLocationHubPosition)
        val satellites = flightController.satellites
            .distinctUntilChanged()
        val verticalSpeed = flightController.velocity.map(BindToConnectionZ)
        // Prepare capability-dependent feeds
        val alarms = (flightController as? ObstacleRadarCapable)?.radarSectors
        // Wind speed falls back to orEmpty rather than orNever, unlike the other optional feeds.
        val windSpeed = (flightController as? WindCapable)?.windSpeed?.map(BindToConnectionDsrWindSpeed)
        val obstacles = (flightController as? ObstacleRadarCapable)
        val beacon = (flightController as? BeaconFlightController)
        val adsb = (flightController as? AdsbCapable)?.adsb?.map(BindToConnectionAirplaneStates)
        // Seeding with an empty list and buffering in pairs gives the diff both the previous and
        // current aircraft lists. For example, a first list [A, B] arrives as ([], [A, B]).
        val adsbBuffer = adsb.orNever()
            .startWithItem(emptyList())
            .buffer(2, 1)
            .flatMap(BindToConnectionAdsbDiff)
        // The capability object is kept here so its precision-landing stream can be bound below.
        val pla = (flightController as? PrecisionLandingCapable)
        // Return result
        return listOf(
            connection.bind(
                Mode2Channel.AltitudeAgl, altitudeAgl
            ),
            connection.bind(
                Mode2Channel.AltitudeHat, altitudeHat
            ),
            connection.bind(
                Mode2Channel.AltitudeMsl, altitudeMsl
            ),
            connection.bind(
                Mode2Channel.Attitude, flightController.attitude
            ),
            connection.bind(
                Mode2Channel.FlightAssessment,
                flightAssessment.orNever()
            ),
            connection.bind(
                Mode2Channel.GpsLock, gpsLevel
            ),
            connection.bind(
                Mode2Channel.Heading, heading
            ),
            connection.bind(
                Mode2Channel.HorizontalSpeed, flightController.groundSpeed
            ),
            connection.bind(
                Mode2Channel.IsFlying, isFlying
            ),
            connection.bind(
                Mode2Channel.MotorsOn, motorsOn
            ),
            connection.bind(
                Mode2Channel.Position, position
            ),
            connection.bind(
                Mode2Channel.HomePoint, homePoint
            ),
            connection.bind(
                Mode2Channel.Satellite, satellites
            ),
            connection.bind(
                Mode2Channel.VerticalSpeed, verticalSpeed
            ),
            BaseDsrAlertChannel(alertService, connection, alarms),
            connection.bind(
                Mode2Channel.WindSpeed, windSpeed.orEmpty()
            ),
            connection.bind(
                Mode2Channel.ObstacleAvoidance,
                obstacles?.isObstacleAvoidanceEnabled.orNever()
            ),
            connection.bind(
                Mode2Channel.StrobeLight,
                beacon?.isBeaconEnabled.orNever()
            ),
            BaseDsrAdsbChannel(connection, adsbBuffer),
            connection.bind(
                Mode2Channel.Pla,
                pla?.isPrecisionLanding.orNever()
            )
        )
    }

    /**
     * dispose(), unlike clear(), leaves both composites unusable: anything added later is disposed
     * at once. stopFirstStickWatchdog also resets the awaiting flag.
     */
    override fun destroy() {
        disposables.dispose()
        ecsDisposables.dispose()
        moveDisposable?.dispose()
        stopFirstStickWatchdog()
        virtualSticksMonitorRx?.dispose()
        maxAltitudeRx?.dispose()
    }

    /**
     * Logs all tracked state in one line, tagged with the reason given. moveBound is true only
     * when a move pipeline exists and is not disposed.
     */
    internal fun logDsrSnapshot(reason: String) {
        log.i(
            "EcsFlightController snapshot [$reason]: " +
                "dockMode=$latestDockMode, " +
                "controlState=$latestControlState, " +
                "readyState=$latestReadyState, " +
                "externalControl=$latestExternalControl, " +
                "supportsVirtualSticks=$supportsVirtualSticks, " +
                "virtualSticksEnabled=$latestVirtualSticksEnabled, " +
                "moveBound=${moveDisposable?.isDisposed == false}, " +
                "awaitingFirstStick=$awaitingFirstStickCommand, " +
                "lastStickAgo=${elapsed(lastStickCommandAtMs)}"
        )
    }

    /**
     * Example: a last command at 1000 ms with the clock at 1500 ms gives "500ms"; no command yet
     * gives "never".
     */
    private fun elapsed(timeMs: Long?): String {
        return timeMs?.let { "${System.currentTimeMillis() - it}ms" } ?: "never"
    }

    /**
     * The stored flag changes only after the controller confirms. A controller without
     * virtual-stick support still completes after logging, so chained andThen(bindMoveCommand())
     * calls still run.
     */
    override fun setVirtualSticksEnabled(enabled: Boolean): Completable {
        log.i("Fx setVirtualSticksEnabled($enabled)")
        val vsc = flightController as? VirtualStickCapable
        return vsc?.setVirtualSticksEnabled(enabled)?.doOnComplete {
            latestVirtualSticksEnabled = enabled
            logDsrSnapshot("set-virtual-sticks-$enabled-complete")
        }?.doOnError {
            logDsrSnapshot("set-virtual-sticks-$enabled-error")
        } ?: Completable.fromAction {
            logDsrSnapshot("set-virtual-sticks-$enabled-not-capable")
        }
    }

    /**
     * Controllers without virtual-stick support post no alert.
     */
    override fun postVirtualSticksNotAllowedError(): Completable {
        return (flightController as? VirtualStickCapable)
            ?.postVirtualSticksNotAllowedAlert()
            .orComplete()
    }

    /**
     * dock = true keeps sticks enabled and sends MoveCommand.zero(). dock = false disables sticks
     * and hands control back to local. Either way, the work goes into the lifetime disposables, so
     * it survives the ecsDisposables.clear() that follows.
     */
    override fun revokeExternalControl(dock: Boolean) {
        log.i("Fx revokeExternalControl(dock: $dock)")
        emitMessage(null)
        // Dock?
        if (dock) {
            // Check for support
            (flightController as? VirtualStickCapable)?.also { vsc ->
                disposables += vsc.setVirtualSticksEnabled(true)
                    .andThen(vsc.move(MoveCommand.zero()))
                    .execute()
            }
        } else {
            // Cancel external control
            disposables += Completable.concatArray(
                (flightController as? VirtualStickCapable)?.setVirtualSticksEnabled(false)
                    .orComplete(),
                webController?.updateControlState(ControlState.LocalHasControl).orComplete()
            ).execute()
        }
        // Cancel all ongoing subscriptions
        ecsDisposables.clear()
        // Move input stops here, because clearing ecsDisposables does not reach the move pipeline.
        moveDisposable?.dispose()
        stopFirstStickWatchdog()
        stopVirtualSticksMonitor()
        // Both the general and DSR flight plans are cleared so no remote route remains.
        getKoin().rootScope.get<FlightPlanService>().clearFlightPlan()
        getKoin().rootScope.get<DsrFlightPlanService>().clearFlightPlan()
        (flightController as? AutomationCapable)?.stopGoTo()
            .orComplete()
            .execute(onError = { log.e("Error stopping go-to:", it) })
        // Once external control ends, the drone's altitude is watched against the site maximum.
        monitorDroneAltitude()
    }

    /**
     * Rejects go-home altitudes of 20 or less. For example, 15 posts a critical alert with 15 and
     * 20 and returns InvalidHeight. 20.5 proceeds using the current altitude correction state,
     * read once through take(1).
     */
    private fun applyGoHomeAltitude(site: DsrSite): Completable {
        val homeAlt = site.goHomeAltitude
        // A missing value is skipped with a warning instead of failing the policy.
        if (homeAlt == null) {
            log.w("Unspecified Go Home Altitude in DSR site policy")
            return Completable.complete()
        }
        // Zero or negative values are also skipped with a warning.
        if (homeAlt <= 0F) {
            log.w("Invalid Go Home Altitude in DSR site policy")
            return Completable.complete()
        }
        // Exactly 20 is rejected as well.
        if (homeAlt <= 20F) {
            val format = FormattedResource(R.string.ecs_error_min_rth, homeAlt.toInt(), 20)
            alertService.postAlert(format, severity = Alert.Severity.Critical)
            emitMessage(format)
            return Completable.error(EcsFlightControllerException.InvalidHeight)
        }
        return getKoin().rootScope.get<AltitudeCorrectionService>()
            .altitudeCorrectionState
            .take(1)
            .flatMapCompletable(ApplyGoHomeAltitudeFunction(homeAlt, this))
    }

    /**
     * @param site The site policy
     * @return A completable action, aborts on error
     */
    private fun applyMaxHeight(site: DsrSite): Completable {
        // Checks run in order: the enabled flag (null counts as disabled), then a missing height,
        // then the minimum. For example, 19.5 posts an alert and returns InvalidHeight, while 20
        // proceeds.
        val maxHeight = site.maxFlightAltitude
        if (!(site.maxFlightAltitudeEnabled ?: false)) {
            log.i("Max altitude disabled")
            return Completable.complete()
        }
        if (maxHeight == null) {
            log.w("Invalid site policy max altitude")
            return Completable.complete()
        }
        if (maxHeight < 20) {
            val format = FormattedResource(R.string.ecs_error_max_height, maxHeight.toInt(), 20)
            alertService.postAlert(format, severity = Alert.Severity.Critical)
            emitMessage(format)
            return Completable.error(EcsFlightControllerException.InvalidHeight)
        }
        return setMaximumAllowableAltitude()
    }

    private fun monitorDroneAltitude() {
        // Only maxFlightAltitude is read here, not maxFlightAltitudeEnabled. A missing site or
        // height yields 0, and no monitoring starts.
        val maxHeight = siteProfile?.maxFlightAltitude ?: 0F
        if (maxHeight == 0F) {
            return
        }
        // Replaces any earlier altitude watcher so only one is active.
        maxAltitudeRx?.dispose()
        maxAltitudeRx = flightController.altitude
            .map(MonitorDroneAltitudeValue)
            .subscribe(MonitorDroneAltitudeAlert(maxHeight, this))
    }

    /**
     * @return A completable action, aborts on error
     */
    private fun setMaximumAllowableAltitude(): Completable {
        // Turns off the controller's own max-altitude limit. Any error is swallowed, so this step
        // never fails the policy chain.
        return (flightController as? FlightLimitationCapable)?.setMaxAltitudeEnabled(false)
            ?.onErrorComplete()
            .orComplete()
    }

    /**
     * @param site The site policy
     * @return A completable action
     */
    private fun applySiteAgl(site: DsrSite): Completable {
        // Sets the building height on subscription; a site without one sets 0.0.
        return Completable.create {
            getKoin().rootScope.get<AltitudeCorrectionService>()
                .setBuildingHeight(site.buildingHeight?.toDouble() ?: 0.0)
            it.onComplete()
        }
    }

    /**
     * @return A completable action, fails silently on error
     */
    private fun disableMaxRadius(): Completable {
        // Turns off the controller's max-distance limit. Errors are logged and swallowed, so the
        // policy chain continues.
        return (flightController as? FlightLimitationCapable)?.setMaxDistanceEnabled(false)
            ?.doOnComplete { log.i("Max flight radius disabled") }
            .orComplete()
            .doOnError { e -> log.e("Error disabling max flight radius", e) }
            .onErrorComplete()
    }

    /**
     * @param site The site policy
     * @return A completable action, fails silently on error
     */
    private fun setLostAction(site: DsrSite): Completable {
        // Tactical sites hover when the link is lost; all others return home.
        val action = if (site.isTactical) {
            LostAction.Hover
        } else {
            LostAction.Return
        }
        return (flightController as? LostActionCapable)?.setLostAction(action)
            ?.doOnComplete { log.i("Lost action set to $action") }
            .orComplete()
            .doOnError { e -> log.e("Error setting lost action", e) }
            .onErrorComplete()
    }

    /**
     * Emits a critical status to the user
     * @param message Critical status message
     */
    internal fun emitMessage(message: Resource?) {
        // A non-null message is shown in red, while null publishes an empty Optional that clears
        // it.
        message?.also {
            criticalFlightMessage.accept(
                Optional(EcsMessage(EcsMessage.Color.Red, it))
            )
        } ?: criticalFlightMessage.accept(Optional())
    }

    /**
     * @param command [MoveCommand] object to process.
     * @param isEmergency True if an emergency abort.
     * @param useTerrainFollow True if terrain follow is enabled.
     * @return [MoveCommand] object ready for submission.
     */
    internal fun validateMoveCommand(command: MoveCommand, isEmergency: Boolean, useTerrainFollow: Boolean, data: DroneSnapshot): MoveCommand {
        // Uses whatever geofences and siteProfile are current. Either may still be null before the
        // first geofence calculation or before applySitePolicy is subscribed.
        return MoveCommandValidator(alertService, geofences, isEmergency, useTerrainFollow, command, siteProfile, data).validate()
    }

    /**
     * @param geofenceList List of DSR geofences.
     * @param altitude Current altitude data object.
     * @return Suitable geofence objects.
     */
    private fun findGeofences(geofenceList: List<Geofence>, altitude: Altitude): Geofences {
        // Without a height above terrain, every geofence is marked red. Otherwise, the first
        // active geofence splits the list into later and earlier entries: for [G0, G1, G2] with G1
        // active, the result is Geofences(G1, [G2], [G0]). When none is active or an exception is
        // thrown, allGreens is returned.
        try {
            // To prevent errors related to missing information
            val hat = altitude.hat ?: return Geofences.allReds(geofenceList)
            geofenceList.withIndex().forEach {
                if (it.value.isActive(hat.value)) {
                    return Geofences(
                        it.value,
                        if (it.index + 1 < geofenceList.size) geofenceList.slice(it.index + 1..geofenceList.lastIndex) else listOf(),
                        if (it.index - 1 >= 0) geofenceList.slice(0..it.index - 1) else listOf()
                    )
                }
            }
        } catch (e: Exception) {
            log.e("‼️ Error finding geofences!", e)
        }
        return Geofences.allGreens(geofenceList)
    }

    /**
     * Bundles the values that withLatestFrom gathers for a single go-to command; context and
     * homeLocation may be null.
     */
    internal data class GoToState(
        val buildingHeight: Float,
        val context: DsrFlightPlanEditContext?,
        val flightPlanManager: FlightPlanManager,
        val goToCommand: GoToCommand,
        val homeLocation: Location?
    )

}
