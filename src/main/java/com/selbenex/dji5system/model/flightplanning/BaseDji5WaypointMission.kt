/*
 * Builds a DJI waypoint mission from flight-plan actions and then flies it while reporting
 * progress. Each planning callback turns its target into a NavigateToWaypointCommand and passes it
 * to append. append adds the command to commands and a matching Dji5Mapping to mappings, so a
 * waypoint index reported by the aircraft can be traced back to the action that produced it.
 * play() packages the commands as a kmz file, uploads and starts it through Dji5MissionManager,
 * then watches flight-controller and mission streams to publish the current action and state until
 * the mission completes or fails. stop() raises the shared stopRequested flag, which the start
 * retries and the running watcher both read, and asks the manager to stop the kmz.
 */
package com.selbenex.dji5system.model.flightplanning

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.common.extension.toLocation
import com.selbenex.dji5system.model.flightcontroller.type.Dji5FlightController
import com.selbenex.dji5system.model.flightplanning.action.Dji5Action
import com.selbenex.dji5system.model.flightplanning.action.Dji5ActionGroup
import com.selbenex.dji5system.model.flightplanning.action.RotateGimbalAction
import com.selbenex.pilotkit.common.exception.FlightActionExecutionException
import com.selbenex.pilotkit.common.exception.FlightActionInterruptedException
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.nearTo
import com.selbenex.pilotkit.common.extension.normalizedBearingTo
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.common.extension.project
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.ecs.TerrainFollow
import com.selbenex.pilotkit.model.flightplanning.DroneConstraint
import com.selbenex.pilotkit.model.flightplanning.DsWaypoint
import com.selbenex.pilotkit.model.flightplanning.FlightPlanDrone
import com.selbenex.pilotkit.model.flightplanning.FlightPlanDsrWaypoint
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionState
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanActionMapping
import com.selbenex.pilotkit.model.flightplanning.contexts.HomeActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.missions.AbstractWaypointMission
import com.selbenex.pilotkit.model.math.Msl
import com.selbenex.pilotkit.service.elevation.ElevationService

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Function7
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.subjects.BehaviorSubject

import java.io.File
import java.util.concurrent.TimeUnit

import kotlin.math.abs

import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.withContext

/**
 * previousCommand stands in for the last queued command while commands is still empty, so the
 * first new waypoint can take its bearing and altitude from it. The Dji5KmzMission members are
 * delegated to a BaseDji5KmzMission built from the same constraint, drone and manager.
 */
open class BaseDji5WaypointMission(
    override val constraint: DroneConstraint,
    private val drone: FlightPlanDrone?,
    private val elevationService: ElevationService,
    protected val flightController: Dji5FlightController,
    private val missionManager: Dji5MissionManager,
    private val previousCommand: NavigateToWaypointCommand? = null
) : AbstractWaypointMission(), Dji5Component, Dji5WaypointMission, Dji5KmzMission by BaseDji5KmzMission(constraint, drone, missionManager) {
    private companion object {
        /**
         * Debounce window for the waypoint-index and mission-state streams in play(), so only a
         * value that has held for 400 ms reaches the state checks.
         */
        const val DELAY_MS = 400L
    }

    /**
     * Kept in flight order; its size is the next index, and kmzData wraps it when the kmz file is
     * built.
     */
    override val commands: MutableList<NavigateToWaypointCommand> = mutableListOf()

    /** Set by stop(), cleared by play(). */
    private val stopRequested = BehaviorSubject.createDefault(false)

    /**
     * Read from the controller on every access rather than cached.
     */
    override val droneAltitude get() = flightController.currentAltitude
    override val droneLocation get() = flightController.currentLocation
    /**
     * Rebuilt on each access, so it reflects every command appended so far.
     */
    override val kmzData: KmzData
        get() = KmzData(commands, false)

    /**
     * Returns false without queuing anything once index is null. Otherwise it queues a
     * pass-through (Continue) waypoint in state Running, with bearing 0 when there is no earlier
     * command to measure from.
     */
    override fun appendIntermediateWaypoint(context: FlightActionExecutionContext, altitude: Float, location: Location, speed: Float): Boolean {
        index?.also { index ->
            // Bearing is measured from the last queued command, if any.
            val previousCommand = commands.lastOrNull() ?: this.previousCommand
            val previousLocation = previousCommand?.toLocation()
            // Both checks are needed; even with a previous command, a null location falls back to
            // bearing 0.
            val bearing = if (previousCommand != null && previousLocation != null) {
                previousLocation.normalizedBearingTo(location)
            } else {
                0f
            }

            append(
                index,
                NavigateToWaypointCommand(
                    location.latitude,
                    location.longitude,
                    altitude,
                    bearing,
                    speed,
                    WaypointTurnMode.Continue
                ),
                context,
                FlightActionExecutionState.Running
            )

            return true
        }

        return false
    }

    /**
     * The command is placed at currentLocation, not nextLocation. The bearing only points the
     * aircraft toward the next leg, and the speed is always constraint.maximumVelocity.
     */
    override fun transitionTo(currentLocation: Location, nextLocation: Location, altitude: Float, context: FlightActionExecutionContext, state: FlightActionExecutionState): Boolean {
        index?.also { index ->
            val bearing = currentLocation.normalizedBearingTo(nextLocation)

            append(
                index,
                NavigateToWaypointCommand(
                    currentLocation,
                    altitude,
                    bearing,
                    constraint.maximumVelocity,
                ),
                context,
                state
            )

            return true
        }

        return false
    }

    /**
     * Appends a waypoint at location, taking its altitude from the previous command or, when there
     * is none, from the aircraft's current altitude.
     */
    override fun flyTo(location: Location, speed: Float, context: FlightActionExecutionContext, state: FlightActionExecutionState): Boolean {
        index?.also { index ->
            val previousCommand = commands.lastOrNull() ?: this.previousCommand

            var bearing = 0f
            var altitude: Float? = null
            if (previousCommand != null) {
                val previousLocation = previousCommand.toLocation()
                // A target near the previous command counts as done: true is returned and nothing
                // is appended.
                if (location.nearTo(previousLocation)) {
                    return true
                }

                bearing = previousLocation.normalizedBearingTo(location)
                altitude = previousCommand.altitude

                if (speed != previousCommand.speed) {
                    // This changes the previous command in place, which may be the
                    // constructor-supplied command rather than one in commands.
                    previousCommand.speed = speed
                }
            } else if (flightController.currentAltitude > 0f) {
                altitude = flightController.currentAltitude
                bearing = flightController.currentLocation.normalizedBearingTo(location)
            }

            if (altitude == null) {
                throw Exception("Invalid altitude detected for mission.")
            }

            append(
                index,
                NavigateToWaypointCommand(location.latitude, location.longitude, altitude, bearing, speed),
                context,
                state
            )

            return true
        }

        return false
    }

    /**
     * Only a HomeActionExecutionContext with a location lands. It queues a 0 m waypoint at that
     * location in state Descending, which is what isLanding and play() look for; any other context
     * returns false.
     */
    override fun land(context: FlightActionExecutionContext): Boolean {
        (context as? HomeActionExecutionContext)?.location?.also { location ->
            return transitionTo(location, location, 0f, context, FlightActionExecutionState.Descending)
        }

        return false
    }

    /**
     * Work is wrapped in Single.just(...).flatMapCompletable so nothing is built, uploaded or
     * started until the result is subscribed, and each subscription runs it afresh.
     */
    override fun play(): Completable {
        return Single.just(Unit)
            .flatMapCompletable {
                // Clears any earlier stop so a new run is not cancelled by a stale flag.
                stopRequested.onNext(false)

                // Build kmz file, if not already built.
                if (kmzFile == null) buildKmz(kmzData, 0)

                // If a kmz file was not built, there are no commands.
                val kmz = kmzFile
                    ?: return@flatMapCompletable Completable.complete()

                // Set once the mission is seen executing; completion is only reported after that.
                var hasBeenStarted = false
                // Shared across emissions of the watcher below; isLanding reads it to decide the
                // landing branches.
                var currentMapping: FlightPlanActionMapping? = null

                val startDisposables = CompositeDisposable()
                // In batch mode the manager starts the kmz right after upload, with no delays and
                // no retry.
                val completable: Completable = if (metadata.requireBatchUpload) {
                    uploadKmz(kmz).andThen(
                        Completable.defer { missionManager.start(kmz.absolutePath) }
                    )
                } else {
                    // Otherwise: wait 2 s, upload unless already uploaded, then try to start after
                    // another 2 s. Each failed start is retried, up to 10 more times, for as long
                    // as stopRequested is still false.
                    Completable.concatArray(
                        Completable.complete().delay(2, TimeUnit.SECONDS),
                        uploadKmz(kmz)
                            .doOnComplete { isKmzUploaded = true },
                        Completable.create { start ->
                            startDisposables += Completable.complete()
                                .delay(2, TimeUnit.SECONDS)
                                .andThen(startKmz(kmz))
                                .subscribe(
                                    {
                                        // Because of the retry, this may log only after several
                                        // earlier start attempts failed.
                                        log.d("Mission start success.")
                                        start.onComplete()
                                    },
                                    { e ->
                                        log.d("Mission start error: $e")
                                        // The error reaches the retry predicate. After stop() the
                                        // predicate is false, so the error propagates instead of
                                        // retrying.
                                        start.onError(e)
                                    }
                                )
                            }.retry(10) { stopRequested.value == false }
                            .doFinally { startDisposables.clear() }
                    )
                }

                // Holds the subscription to the combined state streams; doFinally clears it when
                // the execution Completable ends or is disposed.
                val execDisposables = CompositeDisposable()
                // combineLatest emits only after all seven sources have produced a value.
                // distinctUntilChanged then drops repeats of the whole MissionState, compared
                // field by field.
                completable.andThen(
                    Completable.create { flightPlanCallback ->
                        execDisposables += Observable.combineLatest(
                            flightController.takeoffAgl.map { agl -> agl.value }.distinctUntilChanged(),
                            missionManager.waypointIndex.distinctUntilChanged().debounce(DELAY_MS, TimeUnit.MILLISECONDS),
                            missionManager.missionState.distinctUntilChanged().debounce(DELAY_MS, TimeUnit.MILLISECONDS),
                            flightController.isRth.distinctUntilChanged(),
                            flightController.isLanding.distinctUntilChanged(),
                            stopRequested.distinctUntilChanged(),
                            flightController.location.distinctUntilChanged(),
                            Function7 { altitude, waypointIndex, missionState, isRth, isLanding, shouldStop, location ->
                                return@Function7 MissionState(altitude, waypointIndex, missionState, isRth, isLanding, shouldStop, location)
                            }
                        )
                            .distinctUntilChanged()
                            .flatMapCompletable {
                                // Set before the completion checks below, so the emission that
                                // first shows EXECUTING can already satisfy them.
                                if (it.missionState == WaypointMissionExecuteState.EXECUTING) {
                                    hasBeenStarted = true
                                }

                                // A stop request ends execution with
                                // FlightActionInterruptedException, whatever the mission state.
                                if (it.shouldStop) {
                                    log.d("Mission execution has been halted.")
                                    onStateUpdated.accept(FlightActionExecutionState.Stopped)
                                    flightPlanCallback.onError(FlightActionInterruptedException())

                                    // If we are landing, attempt to stop it
                                    if (isLanding(currentMapping)) {
                                        // Only when the current mapping is the home descent is the
                                        // landing itself stopped.
                                        flightController.stopLanding().execute()
                                    }
                                } else if (isLanding(currentMapping)) {
                                    // While descending home, completion waits for a
                                    // takeoff-relative altitude of exactly 0.0.
                                    if (it.altitude == 0.0) {
                                        log.d("Execution appears complete, no longer autonomous but has started")
                                        onStateUpdated.accept(FlightActionExecutionState.Stopped)
                                        flightPlanCallback.onComplete()
                                    }

                                } else if (it.isRth) {
                                    log.d("Mission execution has been halted.")
                                    onStateUpdated.accept(FlightActionExecutionState.Stopped)
                                    flightPlanCallback.onError(FlightActionInterruptedException())

                                } else if (it.missionState == WaypointMissionExecuteState.PREPARING) {
                                    log.i("‼️ current state is WaypointMissionExecuteState.PREPARING")

                                } else if (it.missionState == WaypointMissionExecuteState.INTERRUPTED && !it.isLanding) {
                                    log.e("Mission execution failed. Check your altitude/speed values.")
                                    onStateUpdated.accept(FlightActionExecutionState.Stopped)
                                    flightPlanCallback.onError(FlightActionExecutionException("Flight execution failed."))
                                    missionManager.stop(kmz.absolutePath).execute()

                                } else if ((it.missionState == WaypointMissionExecuteState.FINISHED
                                        || it.missionState == WaypointMissionExecuteState.READY
                                        || (it.waypointIndex == mappings.size - 1 && it.missionState != WaypointMissionExecuteState.EXECUTING)) && hasBeenStarted) {
                                    log.d("Execution appears complete, no longer autonomous but has started")
                                    onStateUpdated.accept(FlightActionExecutionState.Stopped)
                                    flightPlanCallback.onComplete()

                                } else if (it.waypointIndex < mappings.size) {
                                    var index = it.waypointIndex

                                    // Look up the action the aircraft is currently working on.
                                    val waypoint = mappings.firstOrNull { it.missionIndex == index }

                                    val actionDefinedAltitude = waypoint?.action?.currentAltitude
                                    val droneReportedAltitude = it.altitude

                                    val isTerrainFollowing = waypoint?.terrainFollow?.isEnabled == true

                                    // Within 1 m of the altitude the action asks for.
                                    val isHeadingTowardCurrentAltitude = abs(droneReportedAltitude.toInt() - (actionDefinedAltitude?.toInt() ?: 0)) <= 1
                                    val hasReachedAltitude = isTerrainFollowing || isHeadingTowardCurrentAltitude

                                    // Treat the next waypoint as the destination unless the aircraft is still climbing
                                    // to the altitude of the first one.
                                    if (actionDefinedAltitude == null || (it.waypointIndex == 0 && hasReachedAltitude && mappings.size > 1) || it.waypointIndex > 0) {
                                        index = minOf(it.waypointIndex + 1, mappings.size - 1)
                                    }

                                    // Ensure we have a valid index key to target.
                                    val mapping = mappings.firstOrNull { it.missionIndex == index }
                                    if (mapping != null) {
                                        // Listeners are notified only when the current mapping
                                        // changes, not on every emission.
                                        if (currentMapping != mapping) {
                                            currentMapping = mapping

                                            onActionExecuted.accept(mapping)
                                            onStateUpdated.accept(mapping.state)

                                            // Landing is started only for the last mapping, when
                                            // it is the home descent and the aircraft is near the
                                            // home location. The check runs only on the emission
                                            // where that mapping becomes current.
                                            if (mapping.action is HomeActionExecutionContext && mapping.state == FlightActionExecutionState.Descending && index == mappings.size - 1) {
                                                if (it.location.nearTo(flightController.currentHomeLocation)) {
                                                    // Returning startLanding() here lets
                                                    // flatMapCompletable subscribe to it.
                                                    return@flatMapCompletable flightController.startLanding()
                                                }
                                            }
                                        }
                                    }
                                }

                                return@flatMapCompletable Completable.complete()
                            }
                            .subscribe()
                    }.doFinally { execDisposables.clear() }
                )
            }
    }

    /**
     * Matches the Descending home waypoint that land() appends.
     */
    private fun isLanding(mapping: FlightPlanActionMapping?): Boolean {
        if (mapping == null) return false
        return mapping.action is HomeActionExecutionContext && mapping.state == FlightActionExecutionState.Descending
    }

    /**
     * The flag is raised first so the start retry and the running watcher see it. Without a kmz
     * file, the manager is not asked to stop and the result falls back through orComplete.
     */
    override fun stop(): Completable {
        log.d("Fx stop()")
        stopRequested.onNext(true)
        return kmzFile?.absolutePath?.let { missionManager.stop(it) }.orComplete()
    }

    private fun uploadKmz(kmz: File): Completable {
        // Skips the upload when the kmz is already marked as uploaded, for example when play()
        // runs again after a successful upload.
        return if (isKmzUploaded) {
            Completable.complete()
        } else {
            missionManager.uploadKmz(kmz.absolutePath)
        }
    }

    private fun startKmz(kmz: File): Completable {
        // Checked on each start attempt. Once stop() has run, every further attempt fails at once,
        // and the retry predicate stops retrying.
        if (stopRequested.value == true) {
            return Completable.error(FlightActionExecutionException("Flight Planning was cancelled!"))
        }
        return missionManager.start(kmz.absolutePath)
    }

    /**
     * Does nothing when index is null.
     */
    fun addWaypoint(cmd: NavigateToWaypointCommand, context: FlightActionExecutionContext, state: FlightActionExecutionState) {
        index?.also { index -> append(index, cmd, context, state) }
    }

    /**
     * Callers here pass index as commands.size, so a mapping's index equals its command's position
     * in commands.
     */
    override fun append(index: Int, command: NavigateToWaypointCommand, context: FlightActionExecutionContext, state: FlightActionExecutionState) {
        // Rotate the gimbal at this waypoint when the originating action specifies an angle.
        if (context.action is FlightPlanDsrWaypoint) {
            (context.action as FlightPlanDsrWaypoint).gimbalAngle?.let { gimbalAngle ->
                command.actionGroup = Dji5ActionGroup(
                    index,
                    index,
                    mutableListOf<Dji5Action>(RotateGimbalAction(gimbalAngle))
                )
            }
        }

        // Skip commands at the same position and altitude as the last one.
        commands.lastOrNull()?.also {
            // Exact equality of latitude, longitude and altitude; a skipped command adds no
            // mapping, so commands and mappings stay in step. The gimbal action group set above is
            // discarded with it.
            if (it.longitude == command.longitude && it.latitude == command.latitude && it.altitude == command.altitude) {
                return
            }
        }

        commands += command
        mappings += Dji5Mapping(context, false, index, state)
    }

    /**
     * Returns the index for the next waypoint, or null once 999 waypoints are queued.
     */
    override val index: Int? get() {
        // A skipped duplicate leaves the size unchanged, so the next call gets the same index.
        val size = commands.size
        return if (size < Dji5Mission.MAXIMUM_WAYPOINTS) size else null
    }

    /**
     * Remembers the last mapping index before appending, so only mappings added by this call get
     * the terrain-follow settings.
     */
    override suspend fun calculateTerrainAwareWaypoints(altitude: Float, context: FlightActionExecutionContext, startLocation: Location, endLocation: Location, rth: Boolean): Boolean {
        val lastIndex = mappings.lastIndex
        val calculatedWaypoints = calculateTerrainAwareWaypoints(
            altitude = altitude,
            homeLocation = flightController.currentHomeLocation,
            startLocation = startLocation,
            endLocation = endLocation,
            rth = rth,
        )

        calculatedWaypoints?.forEach {
            val command = convertDsWaypointToCommand(it)
            // Once index becomes null, the remaining waypoints are dropped without notice.
            index?.also { index -> append(index, command, context, FlightActionExecutionState.Running) }
        }

        // Attach the terrain-follow settings to every mapping added by this call.
        TerrainFollow(altitude, rth).also {
            for (i in mappings.indices) {
                if (i > lastIndex) {
                    // Example: with mappings 0–3 present (lastIndex 3) and three new ones, only
                    // entries 4, 5 and 6 are replaced.
                    mappings[i] = (mappings[i] as Dji5Mapping).copy(terrainFollow = it)
                }
            }
        }

        // Reports whether any waypoints were added.
        return calculatedWaypoints?.isNotEmpty() == true
    }

    /**
     * Samples the terrain every 2 m between start and end and returns waypoints that keep [altitude] above the ground,
     * relative to the home elevation. Returns null when any elevation lookup fails.
     */
    private suspend fun calculateTerrainAwareWaypoints(altitude: Float, homeLocation: Location, startLocation: Location, endLocation: Location, rth: Boolean): List<DsWaypoint>? {
        val waypoints = mutableListOf<DsWaypoint>()

        // Without the home elevation the relative altitudes cannot be computed.
        val homeElevation = getElevation(homeLocation) ?: return null

        val bearing = startLocation.bearingTo(endLocation)
        // Sampling stops 3 m short of the end. For a 100 m leg, distance is 97 and samples fall at
        // 2 to 96 m.
        val distance = startLocation.distanceTo(endLocation) - 3f

        val startElevation = getElevation(startLocation) ?: return null
        // Example: home ground 100, start ground 110 and altitude 30 give 110 + 30 - 100 = 40
        // relative to home.
        var lastAltitude = startElevation.float + altitude - homeElevation.float

        waypoints += DsWaypoint(startLocation, lastAltitude, 0, true)

        // When returning home, add a point 1 m along the route at the same height above ground.
        if (rth) {
            startLocation.project(bearing, 1f).also {
                // This point does not update lastAltitude, so later samples are still compared
                // with the start altitude.
                waypoints += DsWaypoint(it, altitude + (getElevation(it) ?: return null).float - homeElevation.float, 0, false)
            }
        }

        // Only add a point where the ground changes by more than 3 m since the last added one.
        var dist = 2f
        while (dist < distance) {
            startLocation.project(bearing, dist).also {
                val elevationBeneath = (getElevation(it) ?: return null).float + altitude - homeElevation.float
                // Example: with lastAltitude 40 and altitude 30, ground of 112 gives 42, a
                // difference of 2, and is skipped. Ground of 114 gives 44, a difference of 4, so
                // it is added and becomes the new lastAltitude.
                if (abs(elevationBeneath - lastAltitude) > 3f) {
                    waypoints += DsWaypoint(it, elevationBeneath, 0, false)
                    lastAltitude = elevationBeneath
                }
            }
            dist += 2f
        }

        // If we didn't hit the endLocation precisely enough, do that.
        if (!waypoints.lastOrNull()?.location.nearTo(endLocation)) {
            // Like the start point, the end point is a full stop; every point in between is not.
            waypoints += DsWaypoint(
                endLocation,
                altitude + (getElevation(endLocation) ?: return null).float - homeElevation.float,
                0,
                true
            )
        }

        return waypoints
    }

    /**
     * Called once per waypoint between appends, so each bearing is measured from the waypoint
     * appended just before it. Speed is always the maximum velocity, and full-stop waypoints get
     * the Stop turn mode.
     */
    private fun convertDsWaypointToCommand(waypoint: DsWaypoint): NavigateToWaypointCommand {
        // Bearing is measured from the last queued command, if any.
        val previousCommand = commands.lastOrNull() ?: this.previousCommand
        val speed = constraint.maximumVelocity
        val previousLocation = previousCommand?.toLocation()
        val bearing = if (previousCommand != null && previousLocation != null) {
            previousLocation.normalizedBearingTo(waypoint.location)
        } else {
            0f
        }

        return NavigateToWaypointCommand(
            waypoint.location.latitude,
            waypoint.location.longitude,
            waypoint.altitude,
            bearing,
            speed,
            if (waypoint.isFullStop) WaypointTurnMode.Stop else WaypointTurnMode.Continue
        )
    }

    /**
     * Runs the lookup on the IO dispatcher and turns any failure into null after logging. Callers
     * treat null as a reason to abandon the whole terrain calculation.
     */
    protected suspend fun getElevation(location: Location): Msl? = withContext(Threads.ioDispatcher) {
        try {
            elevationService.getElevation(location).await()
        } catch (e: Exception) {
            log.e("‼️ Error getting elevation for $location", e)
            null
        }
    }

    /**
     * One snapshot of the seven watched streams. As a data class, it lets distinctUntilChanged in
     * play() drop snapshots whose fields are all unchanged.
     */
    private data class MissionState(
        val altitude: Double,
        val waypointIndex: Int,
        val missionState: WaypointMissionExecuteState,
        val isRth: Boolean,
        val isLanding: Boolean,
        val shouldStop: Boolean,
        val location: Location
    )
}
