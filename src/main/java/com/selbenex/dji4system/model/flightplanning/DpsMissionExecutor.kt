/*
 * Runs a list of execution configurations on the aircraft one after another, each carrying either
 * a waypoint or a hotpoint mission. execute(configs, action) stores the list and starts only the
 * first entry; every mission start first stops whatever is running, then either clears and uploads
 * a waypoint mission or checks the angular velocity and starts a hotpoint mission. The listeners
 * added in init receive next() as a callback, and next() picks the following configuration by its
 * index in the list unless the current one ends in hover. Progress is published through three
 * relays: the current action mapping, DJI errors and the mission state. A stop point is recorded
 * whenever return-to-home becomes active, and also when stop() is called.
 */
package com.selbenex.dji4system.model.flightplanning

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.common.DpsException
import com.selbenex.dji4system.common.extension.toLocation
import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.ReturnToHomeMode
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.flightplanning.StopPoint
import com.selbenex.pilotkit.model.flightplanning.TakePhotosCapable
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanActionMapping
import com.selbenex.pilotkit.model.flightplanning.contexts.HomeActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.OrbitActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SurveyActionMapping
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionEndAction
import com.selbenex.pilotkit.service.system.SystemService
import com.jakewharton.rxrelay3.BehaviorRelay
import com.jakewharton.rxrelay3.PublishRelay
import dji.common.error.DJIError
import dji.common.mission.hotpoint.HotpointMission
import dji.common.mission.hotpoint.HotpointMissionState
import dji.common.mission.waypoint.WaypointMission
import dji.common.mission.waypoint.WaypointMissionState
import dji.common.util.CommonCallbacks
import dji.sdk.mission.MissionControl
import dji.sdk.mission.hotpoint.HotpointMissionOperator
import dji.sdk.mission.waypoint.WaypointMissionOperator
import dji.sdk.products.Aircraft
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.security.InvalidParameterException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Executes flight plan configurations through the DJI hotpoint and waypoint mission operators,
 * moving on to the next configuration when the running one completes.
 */
internal class DpsMissionExecutor(
    internal val aircraft: Aircraft,
    missionControl: MissionControl
) : DpsComponent,
    Destroyable {

    // Track our current configurations
    private var configs: List<ExecutionConfiguration<*>>? = null
    /**
     * Set only after a configuration's mission has been started or uploaded successfully. next()
     * finds it in configs with indexOf, so equality decides what follows, and with equal
     * duplicates the first occurrence's successor is chosen.
     */
    private var currentConfig: ExecutionConfiguration<*>? = null

    /**
     * updateStopPoint reads the latest value here, so a stop point can only be recorded once a
     * configuration has published its first action mapping.
     */
    val onActionUpdated: BehaviorRelay<Optional<FlightPlanActionMapping>> = BehaviorRelay.create()
    /**
     * Shared with both listeners; next() adds COMMON_UNKNOWN when a failure carries no DJI error.
     */
    val onError: PublishRelay<dji.common.error.DJIError> = PublishRelay.create()
    /**
     * Starts as Stopped. stop() and the end of a plan publish Stopped, and a failed next step
     * publishes Error.
     */
    val stateUpdated: BehaviorRelay<MissionState> =
        BehaviorRelay.createDefault(MissionState.Stopped)
    /**
     * Both operators are read once at construction, and the listeners are attached to these same
     * instances in init.
     */
    internal val hotpointOperator: HotpointMissionOperator = missionControl.hotpointMissionOperator
    internal val waypointOperator: WaypointMissionOperator = missionControl.waypointMissionOperator

    // Prepare listeners that will monitor Operator progression
    private val hotpointListener = DpsHotpointMissionListener(onError, stateUpdated, ::next)
    /**
     * Also gets the action relay and the waypoint operator; its config field is set when a
     * waypoint mission is uploaded and cleared by stop().
     */
    private val waypointListener =
        DpsWaypointMissionListener(onError, stateUpdated, onActionUpdated, ::next, waypointOperator)

    // Photo delegate used while orbiting; taken from the current scope, or the root scope if there is none
    private val photoDelegate: TakePhotosCapable =
        scopeHolder.scope.get()?.get<TakePhotosCapable>() ?: getKoin().rootScope.get<TakePhotosCapable>()

    /**
     * switchMap drops the previous aircraft's flight-mode stream when a new connected state
     * arrives, and distinctUntilChanged means a stop point is written once per mode change, not
     * once per repeated mode report. This subscription lives until destroy().
     */
    private val rx: CompositeDisposable =
        CompositeDisposable((scopeHolder.scope.get()?.get<SystemService>() ?: getKoin().rootScope.get<SystemService>())
            .systemState.ofType(SystemState.Connected::class.java)
            .map { it.system.aircraft }
            .switchMap { aircraft ->
                aircraft.flightMode
            }
            .distinctUntilChanged()
            .subscribe { flightMode ->
                if (flightMode.returnToHomeMode != ReturnToHomeMode.Inactive) {
                    // Record where the current mission stopped
                    updateStopPoint()
                }
            })

    /**
     * Runs after the listener fields above are initialised, since Kotlin runs initialisers and
     * init blocks in declaration order.
     */
    init {
        hotpointOperator.addListener(hotpointListener)
        waypointOperator.addListener(waypointListener)
    }

    /**
     * Execute the flight plan. Without configurations, a home action lands the aircraft.
     */
    fun execute(
        configs: List<ExecutionConfiguration<*>>,
        action: FlightActionExecutionContext?
    ): Completable {
        // Mark that we should go on to next missions if called upon
        hotpointListener.goToNext = true
        // Set before anything is subscribed, so the flags are on as soon as execute is called,
        // even if the returned Completable is never subscribed.
        waypointListener.goToNext = true

        // Reset our state
        currentConfig = null
        // With currentConfig null, next() finds nothing to run until the first mission start
        // completes and sets it.
        this.configs = configs

        // If we have configs to execute, load them up.
        if (configs.isNotEmpty()) {
            // Only the first entry is started here; later entries are reached through next().
            return execute(configs[0])
        }

        // Execute Landing
        return if (action is HomeActionExecutionContext) {
            // An empty list with a home action stops any running mission and lands; any other
            // action, including null, yields NothingToExecuteException.
            executeLand()
        } else Completable.error(NothingToExecuteException())
    }

    /**
     * Stop the current mission
     */
    fun stop(): Completable {
        // Identify where we currently are
        updateStopPoint()

        // Prepare for zero missions to execute
        hotpointListener.goToNext = false
        // These flags, the stop point, the cleared config and the photo stop all take effect when
        // stop() is called, before the returned Completable is subscribed.
        waypointListener.goToNext = false

        // Reset our state
        waypointListener.config = null
        // Stopped for every call, even when the running mission was a waypoint mission.
        photoDelegate.stopTakingPhotos()

        // Tell drone to stop autonomous flight
        return stopRunningMission().andThen(CompletableSource {
            // Communicate that we stopped the mission.
            stateUpdated.accept(
                MissionState.Stopped
            )
            // Stopped is published only after the stop call succeeds; if it fails or times out,
            // the error is passed on and the state relay is left unchanged.
            it.onComplete()
        })
    }

    /**
     * Dispose of this mission executor
     */
    override fun destroy() {
        // Ends the flight-mode subscription and detaches the operator listeners.
        rx.dispose()
        hotpointOperator.removeListener(hotpointListener)
        waypointOperator.removeListener(waypointListener)
    }

    /**
     * Mark where we stopped whatever mission we were on
     */
    private fun updateStopPoint() {
        // Mark where we stopped.
        aircraft.flightController.state.aircraftLocation.toLocation()?.let { location ->
            val action = onActionUpdated.value?.value as? SurveyActionMapping

            // A stop point is written only when the aircraft location converts to a location and
            // the latest mapping is a SurveyActionMapping. subStep must be set, because the !!
            // throws otherwise, and the third StopPoint argument is the inverse of isCapturePath.
            action?.let { action ->
                action.action.stoppedAt(
                    StopPoint(
                        location,
                        action.subStep!!,
                        !action.isCapturePath
                    )
                )

                log.d(
                    "stoppedAt ${(action.subStep)}, isCapturePath? ${!action.isCapturePath}, ${location.latitude}, ${location.longitude}"
                )
            }
        }
    }

    /**
     * Check the bounds for hotpoint mission, lowering the angular velocity to the maximum
     * the aircraft reports for the mission radius.
     */
    private fun checkHotpointBounds(mission: HotpointMission): Completable {
        // The outer Completable completes only after the reported maximum has been compared with
        // the mission and applied to it.
        return Completable.create {
            Single.create<Float> {
                // Converts the DJI callback into the Single: a null value becomes
                // NullPointerException, and a DJI failure is wrapped in DpsException.
                val callback: CommonCallbacks.CompletionCallbackWith<Float?> =
                    object : CommonCallbacks.CompletionCallbackWith<Float?> {
                        override fun onSuccess(aFloat: Float?) {
                            if (aFloat == null) {
                                it.onError(NullPointerException())
                                return
                            }

                            it.onSuccess(aFloat)
                        }

                        override fun onFailure(error: DJIError) {
                            it.onError(DpsException("checkHotpointBounds", error))
                        }
                    }
                // The query is subscribed on the io scheduler, and if no answer arrives within 10
                // seconds it fails with TimeoutException("checkHotpointBounds").
                HotpointMissionOperator.getMaxAngularVelocityForRadius(
                    mission.radius,
                    callback
                )
            }
                .subscribeOn(Threads.ioScheduler)
                .timeout(
                    10,
                    TimeUnit.SECONDS,
                    Threads.defaultScheduler,
                    Single.error(TimeoutException("checkHotpointBounds"))
                )
                .execute({ error ->
                    it.tryOnError(error)
                },
                    { maximumReportedAngularVelocityForRadius ->
                        log.d(
                            "Maximum reported angular velocity for radius is $maximumReportedAngularVelocityForRadius"
                        )

                        // Example: a mission angularVelocity of 20 with a reported maximum of 15
                        // becomes 15, while 10 stays 10. The caller's HotpointMission object
                        // itself is changed, before it is started.
                        if (mission.angularVelocity > maximumReportedAngularVelocityForRadius) {
                            log.d(
                                "Downgrading velocity from ${mission.angularVelocity} to $maximumReportedAngularVelocityForRadius"
                            )

                            mission.angularVelocity = maximumReportedAngularVelocityForRadius
                        }

                        // Errors go through tryOnError, so a failure that arrives after the chain
                        // is disposed is dropped instead of being raised as undeliverable.
                        it.onComplete()

                    })
        }
    }

    /**
     * Log the message as a step of a completable chain
     */
    private fun debug(message: String): Completable {
        // The message is logged at subscription time, so log lines appear in the order the chain
        // actually runs.
        return Completable.create {
            log.d(message)
            it.onComplete()
        }
    }

    /**
     * Execute land
     */
    private fun executeLand(): Completable =
        stopRunningMission()
            .andThen(
                debug("Executing land").andThen(Completable.create { emitter ->
                    // Create a DJI callback for when we're told to land
                    val callback = object : CommonCallbacks.CompletionCallback<DJIError> {
                        // A null error means the landing command was accepted; any error fails the
                        // chain as DpsException("Start Landing"), and no reply within 10 seconds
                        // fails it with a timeout.
                        override fun onResult(e: dji.common.error.DJIError?) {
                            if (e == null) {
                                emitter.onComplete()
                            } else {
                                emitter.onError(DpsException("Start Landing", e))
                            }
                        }
                    }

                    // Do it!
                    aircraft.flightController.startLanding(callback)
                }
                    .subscribeOn(Threads.ioScheduler)
                    .timeout(
                        10,
                        TimeUnit.SECONDS,
                        Threads.defaultScheduler,
                        Completable.error(TimeoutException("Start Landing"))
                    ))
            )

    /**
     * Execute the provided config
     */
    fun execute(config: ExecutionConfiguration<*>): Completable {
        // Dispatches on the runtime type of the mission to the matching overload.
        val mission = config.mission
        if (mission is WaypointMission) {
            // This block runs only after unload and upload succeed, so currentConfig and the
            // listener's config are never set for a mission that failed to load.
            return execute(mission).andThen(CompletableSource {
                currentConfig = config
                waypointListener.config = config
                // actions must not be empty, since actions[0] throws otherwise.
                onActionUpdated.accept(Optional(config.actions[0]))
                it.onComplete()
            })
        }

        if (mission is HotpointMission) {
            return execute(mission).andThen(CompletableSource {
                currentConfig = config
                onActionUpdated.accept(Optional(config.actions[0]))
                // The photo delegate is configured and started only when the first action is an
                // orbit; other action types leave it as it was.
                val action = config.actions[0].action as? OrbitActionExecutionContext

                action?.let {
                    // Prep our photo delegate
                    photoDelegate.shouldTakePhotos = it.shouldTakePhotos()
                    photoDelegate.gimbalAngle = it.gimbalAngle
                    photoDelegate.startTakingPhotos()
                }

                it.onComplete()
            })
        }

        // Any other mission type fails here without touching the aircraft.
        return Completable.error(
            InvalidParameterException(
                "We do not currently support executing missions defined by ${config.mission}"
            )
        )
    }

    /**
     * Execute the provided mission
     */
    fun execute(mission: WaypointMission): Completable {
        // Send mission to drone
        return stopRunningMission()
            // Clear all possible loaded missions just in case.
            .andThen(
                debug("Unloading waypoint mission").andThen(unloadWaypointMission())
            )
            .andThen(
                // Load and upload the mission to the drone
                debug("Uploading waypoint mission").andThen(uploadWaypointMission(mission))
            )
    }

    /**
     * Execute the provided mission
     */
    fun execute(mission: HotpointMission): Completable =
        // Clear any possible running missions just in case.
        stopRunningMission()
            // Check that the mission bounds are correct to avoiding crashing out
            .andThen(
                debug("Validating orbit parameters").andThen(checkHotpointBounds(mission))
            )
            // Begin flight.
            .andThen(
                debug("Starting hotpoint mission").andThen(startHotpointMission(mission))
            )

    /**
     * Go to next step
     */
    internal fun next() {
        // Try to execute our next step
        val next = configs?.let { configs ->
            currentConfig?.let { current ->
                val index = configs.indexOf(current)

                // Example: three configs with current at index 1 gives 3 >= 3, so configs[2] runs;
                // at index 2, 3 >= 4 is false and the plan ends. If current is not found, indexOf
                // gives -1, so configs[0] is chosen.
                if (configs.size >= index + 2) {
                    // Get our next action to execute
                    val next = configs[index + 1]
                    // Check if we should move on to next action
                    if (shouldGoToNext(current = current, next = next)) {
                        // We should, queue it up and complete our progress
                        execute(next)
                    } else {
                        // We shouldn't go to the next step.
                        null
                    }
                } else {
                    // There is no further configuration to run
                    null
                }
            }
        } ?: run {
            // We're done over here
            null
        }

        // Proceed to execute or finish aircraft flight
        if (next != null) {
            log.d("We have a next step to execute")
            // Only failures are handled here; on success this method publishes no state.
            next.execute({ error ->
                log.e("We received an error while starting the next step:", error)
                // A DpsException carries the DJI error to forward; any other failure, such as a
                // timeout, is reported as COMMON_UNKNOWN.
                val djiError = (error as? DpsException)?.error
                if (djiError != null) {
                    onError.accept(djiError)
                } else {
                    onError.accept(DJIError.COMMON_UNKNOWN)
                }

                // Report the failure
                stateUpdated.accept(MissionState.Error)
            })

            // Returning here keeps the Stopped publication below from overriding a step that is
            // starting.
            return
        }

        // Reached when there is no list, no current config, no later entry, or shouldGoToNext
        // returned false.
        log.d("Flight plan has completed")
        stateUpdated.accept(MissionState.Stopped)
    }

    /**
     * Check if we should go to next
     */
    private fun shouldGoToNext(
        current: ExecutionConfiguration<*>,
        next: ExecutionConfiguration<*>
    ): Boolean =
        // Check if our drone should stop hovering
        current.actions.lastOrNull()?.let { currentAction ->
            // check if the actions are the same
            val nextAction = next.actions.firstOrNull()

            // Actions are compared with ==. If the next config continues the same action, the run
            // always goes on. Otherwise it goes on unless the current action ends in Hover, and a
            // current config with no actions always goes on.
            if (currentAction.action == nextAction?.action) {
                // This is part of an action, keep it going.
                true
            } else {
                // Check if we should instruct drone to enter hover
                currentAction.action.currentEndAction != FlightActionEndAction.Hover
            }
        } ?: run {
            // No action to compare against, move on
            true
        }

    /**
     * Stop any currently running mission
     */
    private fun stopRunningMission(): Completable =
        when {
            // Checked in this order, hotpoint, then go-home, then waypoint, and at most one of
            // them is stopped. The `when` is evaluated when stopRunningMission() is called, which
            // is while a chain is being built, not when it is subscribed.
            hotpointOperator.currentState == HotpointMissionState.EXECUTING -> {
                Completable.create { emitter ->
                    // Create a DJI callback for when the mission is stopped
                    val callback = object : CommonCallbacks.CompletionCallback<DJIError> {
                        // A null result means the stop succeeded; an error fails the chain as
                        // DpsException("stopRunningHotpointMission").
                        override fun onResult(e: dji.common.error.DJIError?) {
                            if (e == null) {
                                emitter.onComplete()
                            } else {
                                emitter.onError(DpsException("stopRunningHotpointMission", e))
                            }
                        }
                    }

                    // Do it!
                    log.d("Attempting to stop HP mission")
                    hotpointOperator.stop(callback)
                }
                    .subscribeOn(Threads.ioScheduler)
                    .timeout(
                        10,
                        TimeUnit.SECONDS,
                        Threads.defaultScheduler,
                        Completable.error(TimeoutException("stopRunningHotpointMission"))
                    )
            }

            // Only this branch reads flightController null-safely, and a null controller makes the
            // condition false.
            aircraft.flightController?.state?.isGoingHome == true -> {
                Completable.create { emitter ->
                    // Create a DJI callback for when we're told to land or stopping go home
                    val callback = object : CommonCallbacks.CompletionCallback<DJIError> {
                        // A null result completes the chain; an error fails it as
                        // DpsException("stopRunningGoHome").
                        override fun onResult(e: dji.common.error.DJIError?) {
                            if (e == null) {
                                emitter.onComplete()
                            } else {
                                emitter.onError(DpsException("stopRunningGoHome", e))
                            }
                        }
                    }

                    // Do it!
                    log.d("Attempting to stop the go home execution")
                    // During the final descent the landing is cancelled; in any other go-home
                    // state the go-home itself is cancelled, and both use the same callback.
                    when (aircraft.flightController?.state?.goHomeExecutionState) {
                        dji.common.flightcontroller.GoHomeExecutionState.GO_DOWN_TO_GROUND -> aircraft.flightController?.cancelLanding(
                            callback
                        )
                        else -> aircraft.flightController?.cancelGoHome(callback)
                    }
                }
                    .subscribeOn(Threads.ioScheduler)
                    .timeout(
                        10,
                        TimeUnit.SECONDS,
                        Threads.defaultScheduler,
                        Completable.error(TimeoutException("stopRunningGoHome"))
                    )
            }

            waypointOperator.currentState == WaypointMissionState.EXECUTING -> {
                Completable.create { emitter ->
                    // Create a DJI callback for when the mission is stopped
                    val callback = object : CommonCallbacks.CompletionCallback<DJIError> {
                        // A null result completes the chain; an error fails it as
                        // DpsException("stopRunningWaypointMission").
                        override fun onResult(e: dji.common.error.DJIError?) {
                            if (e == null) {
                                emitter.onComplete()
                            } else {
                                emitter.onError(DpsException("stopRunningWaypointMission", e))
                            }
                        }
                    }

                    // Do it!
                    log.d("Attempting to stop WP mission")
                    // Like the other stop branches, this fails with a TimeoutException if the
                    // operator does not reply within 10 seconds.
                    waypointOperator.stopMission(callback)
                }
                    .subscribeOn(Threads.ioScheduler)
                    .timeout(
                        10,
                        TimeUnit.SECONDS,
                        Threads.defaultScheduler,
                        Completable.error(TimeoutException("stopRunningWaypointMission"))
                    )
            }

            else -> Completable.complete()
        }

    /**
     * Unload any loaded missions
     */
    private fun unloadWaypointMission(): Completable =
        Completable.create { emitter ->
            if (waypointOperator.loadedMission != null) {
                // clearMission is called without a callback, so this step completes at once
                // whether or not anything was loaded.
                log.d("Clearing out the loaded mission")
                waypointOperator.clearMission()
            }

            emitter.onComplete()
        }

    /**
     * Start the provided mission
     */
    private fun startHotpointMission(mission: HotpointMission): Completable =
        Completable.create { emitter ->
            val callback = object : dji.common.util.CommonCallbacks.CompletionCallback<DJIError> {
                // A null result completes the chain; an error fails it as
                // DpsException("startHotpointMission"), and a missing reply times out after 10
                // seconds.
                override fun onResult(e: dji.common.error.DJIError?) {
                    if (e == null) {
                        emitter.onComplete()
                    } else {
                        emitter.onError(DpsException("startHotpointMission", e))
                    }
                }
            }

            // Start the hotpoint mission
            hotpointOperator.startMission(mission, callback)
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Completable.error(TimeoutException("startHotpointMission"))
            )

    /**
     * Upload the provided mission
     */
    private fun uploadWaypointMission(mission: WaypointMission): Completable =
        Completable.create { emitter ->
            val callback = object : CommonCallbacks.CompletionCallback<DJIError> {
                // Both the local load error and the upload result pass through this callback, so
                // either one fails the chain as DpsException("uploadWaypointMission").
                override fun onResult(e: dji.common.error.DJIError?) {
                    if (e == null) {
                        emitter.onComplete()
                    } else {
                        emitter.onError(DpsException("uploadWaypointMission", e))
                    }
                }
            }

            // Load the mission
            val result = waypointOperator
                .loadMission(mission)

            // loadMission returns a DJI error or null; a non-null error ends the step without
            // uploading anything.
            if (result != null) {
                log.e("Got an error $result")

                // Propagate the error to the callback
                callback.onResult(result)
            } else {
                log.d("Load mission successful, uploading")
                // Success here means the upload finished; the 10 second timeout covers both the
                // load and the upload.
                waypointOperator.uploadMission(callback)
            }
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Completable.error(TimeoutException("uploadWaypointMission"))
            )
}
