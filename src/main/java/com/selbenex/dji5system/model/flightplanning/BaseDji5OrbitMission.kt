/*
 * Builds and runs an orbit as a waypoint mission. appendOrbit turns an orbit context into a ring
 * of waypoint commands around a center, gives each a yaw chosen by the heading mode, and can
 * attach a photo action group. The commands go through the base class's indexed append, and
 * kmzData exposes them with the orbit center for KMZ building. play replays the base mission
 * endlessly, either by resubscribing itself when batch upload is required or through repeat
 * otherwise. stop and execution failures record the stop point first.
 */
package com.selbenex.dji5system.model.flightplanning

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.common.extension.toLocation
import com.selbenex.dji5system.model.flightcontroller.type.Dji5FlightController
import com.selbenex.dji5system.model.flightplanning.action.Dji5ActionGroup
import com.selbenex.dji5system.model.flightplanning.action.RotateGimbalAction
import com.selbenex.dji5system.model.flightplanning.action.TakePhotoAction
import com.selbenex.pilotkit.common.exception.FlightActionExecutionException
import com.selbenex.pilotkit.common.extension.normalizedBearingTo
import com.selbenex.pilotkit.common.extension.project
import com.selbenex.pilotkit.model.flightplanning.DroneConstraint
import com.selbenex.pilotkit.model.flightplanning.FlightPlanDrone
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionState
import com.selbenex.pilotkit.model.flightplanning.contexts.OrbitActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionCaptureInterval
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionHeading
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionRotation
import com.selbenex.pilotkit.service.elevation.ElevationService
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.disposables.Disposable

/**
 * A waypoint mission that flies an orbit around a location.
 */
internal class BaseDji5OrbitMission(
	constraint: DroneConstraint,
	drone: FlightPlanDrone?,
	elevationService: ElevationService,
	flightController: Dji5FlightController,
	missionManager: Dji5MissionManager,
	private val previousLocation: Location?,
) : BaseDji5WaypointMission(
	constraint,
	drone,
	elevationService,
	flightController,
	missionManager,
), Dji5OrbitMission, Dji5Component {
	/**
	 * Subscription to the current pass of the base mission in batch-upload mode; it is replaced on
	 * each resubscribe and disposed when the outer Completable is cancelled.
	 */
	private var disposable: Disposable? = null
	/**
	 * Center of the last orbit that got past the required-field checks; it stays null until then
	 * and is passed into kmzData.
	 */
	private var orbitLocation: Location? = null

	override val kmzData: KmzData
		get() = KmzData(commands, true, orbitLocation)

	/**
	 * Neither branch completes on its own, so the mission loops until an error or disposal ends
	 * it.
	 */
	override fun play(): Completable {
		return if (metadata.requireBatchUpload) {
			// Cancelling the outer Completable disposes whichever inner pass is running at that
			// moment.
			Completable.create { emitter ->
				emitter.setCancellable { disposable?.dispose() }
				playMe(emitter)
			}
		} else super.play().repeat()
	}

	override fun stop(): Completable {
		// Records the stop point before the base class stops the mission.
		updateStopPoint()
		return super.stop()
	}

	/**
	 * Each successful pass disposes its own subscription and recursively starts a new one on the
	 * same emitter. An error records the stop point only for FlightActionExecutionException, then
	 * ends the loop via tryOnError, which does nothing once the emitter is disposed; the empty
	 * error consumer exists because doOnError already handled it.
	 */
	private fun playMe(emitter: CompletableEmitter) {
		disposable = super.play()
			.doOnError {
				if (it is FlightActionExecutionException) {
					updateStopPoint()
				}

				emitter.tryOnError(it)
			}
			.subscribe({
				disposable?.dispose()
				playMe(emitter)
			}, {})
	}

	override suspend fun append(action: FlightActionExecutionContext): Boolean {
		// Only orbit contexts are accepted; any other context returns false without changes.
		return action is OrbitActionExecutionContext && appendOrbit(action)
	}

	private fun appendOrbit(orbit: OrbitActionExecutionContext): Boolean {
		// A missing altitude, center, radius, rotation or heading rejects the orbit with false
		// before any state changes. A missing speed falls back to the drone's maximum velocity.
		val h = orbit.currentAltitude ?: return false
		val c = orbit.location ?: return false
		val r = orbit.radius ?: return false
		val rotation = orbit.rotation ?: return false
		val heading = orbit.heading ?: return false
		val speed = orbit.currentSpeed ?: constraint.maximumVelocity
		orbitLocation = c
		setHeading(heading)
		setRotation(rotation)
		// Angular spacing in degrees between waypoints: a radius under 25 uses 6 degrees (about 60
		// points per lap), otherwise 2 degrees (about 180).
		val step = when {
			r < 25 -> STEP_NUM_ORBIT_SMALL
			else -> STEP_NUM_ORBIT_LARGE
		}
		val locations = mutableListOf<NavigateToWaypointCommand>()
		val entryLocation = getEntryLocation(orbit) ?: return false
		// The ring starts at the entry point's bearing from the center, truncated to whole
		// degrees.
		val bearing = c.bearingTo(entryLocation).toInt()

		// Each direction covers the circle in two ranges split at the ±180 seam. Example:
		// clockwise with bearing 90 and step 6 gives 90, 96 … 174, then -180, -174 … 84, which is
		// 60 points ending just before the start.
		when (rotation) {
			FlightActionRotation.Clockwise -> {
				(bearing until 180 step step).forEach {
					val loc = c.project(it.toFloat(), r)
					val move = navigate(loc, h, speed = speed).apply { index = it }
					locations.add(move)
				}

				(-180 until bearing step step).forEach {
					val loc = c.project(it.toFloat(), r)
					val move = navigate(loc, h, speed = speed).apply { index = it }
					locations.add(move)
				}
			}
			// Mirrors the clockwise walk downward: from bearing to -179, then from 180 down to
			// bearing + 1. Unlike the clockwise branch, this branch does not set index on its
			// commands.
			FlightActionRotation.CounterClockwise -> {
				(bearing downTo -179 step step).forEach {
					val loc = c.project(it.toFloat(), r)
					locations.add(navigate(loc, h, speed = speed))
				}

				(180 downTo bearing + 1 step step).forEach {
					val loc = c.project(it.toFloat(), r)
					locations.add(navigate(loc, h, speed = speed))
				}
			}
		}

		// Each point is rebuilt with a yaw per heading mode, folded into -180..180. AlongPath
		// faces the next point, and the last point faces the first to close the loop. Center faces
		// the orbit center. Outward faces away from it.
		when (heading) {
			FlightActionHeading.AlongPath -> {
				locations.forEachIndexed { index, location ->
					val next = when {
						index + 1 < locations.size -> locations[index + 1]
						else -> locations[0]
					}
					val waylineCoordinate = location.toLocation()
					var yaw = waylineCoordinate.normalizedBearingTo(next.toLocation())

					when {
						yaw > 180 -> yaw -= 360
						yaw < -180 -> yaw += 360
					}

					append(navigate(waylineCoordinate, location.altitude, yaw, speed), orbit)
				}
			}
			FlightActionHeading.Center -> {
				locations.forEach { location ->
					val waylineCoordinate = location.toLocation()
					var yaw = waylineCoordinate.normalizedBearingTo(c)

					when {
						yaw > 180 -> yaw -= 360
						yaw < -180 -> yaw += 360
					}

					append(navigate(waylineCoordinate, location.altitude, yaw, speed), orbit)
				}
			}
			FlightActionHeading.Outward -> {
				locations.forEach { location ->
					val waylineCoordinate = location.toLocation()
					var yaw = c.normalizedBearingTo(waylineCoordinate)

					when {
						yaw > 180 -> yaw -= 360
						yaw < -180 -> yaw += 360
					}

					append(
						command = navigate(waylineCoordinate, location.altitude, yaw, speed),
						context = orbit,
						state = FlightActionExecutionState.Running
					)
				}
			}
			else -> locations.forEach {
				// Other heading modes append the ring points unchanged, with the default yaw of 0.
				append(it, orbit)
			}
		}

		// The photo group hangs on commands[0], the mission's first command, and spans to the last
		// command, so it covers everything appended so far and not just this orbit. It tilts the
		// gimbal to the negated gimbalAngle and captures time-based with interval 4.
		if (orbit.shouldTakePhotos()) {
			val command = commands[0]
			command.actionGroup = Dji5ActionGroup(
				startIndex = command.index,
				endIndex = commands.lastIndex,
				captureInterval = FlightActionCaptureInterval.TimeBased,
				interval = 4f,
				actions = listOf(
					RotateGimbalAction(-orbit.gimbalAngle),
					TakePhotoAction("orbit"),
				)
			)
		}

		return true
	}

	private fun navigate(
		location: Location,
		altitude: Float,
		yaw: Float = 0f,
		speed: Float
	): NavigateToWaypointCommand {
		return NavigateToWaypointCommand(
			location,
			altitude,
			yaw,
			speed,
			WaypointTurnMode.Continue
		)
	}

	/**
	 * Uses previousLocation when it is given. Otherwise it asks the orbit action for an entry
	 * point relative to the last step's location, returning null if that step has no location.
	 */
	private fun getEntryLocation(orbit: OrbitActionExecutionContext): Location? {
		return when (previousLocation) {
			null -> orbit.action.getOrbitEntry(getLastStep().location ?: return null)
			else -> previousLocation
		}
	}

	private fun append(
		command: NavigateToWaypointCommand,
		context: FlightActionExecutionContext,
		state: FlightActionExecutionState = FlightActionExecutionState.Running
	) {
		// Commands are silently dropped while the base index is null.
		val index = this.index ?: return
		super.append(index, command, context, state)
	}

	private companion object {
		@Deprecated("Not user-configurable. Should be loaded from `devices.json` file.")
		const val STEP_NUM_ORBIT_SMALL = 6

		@Deprecated("Not user-configurable. Should be loaded from `devices.json` file.")
		const val STEP_NUM_ORBIT_LARGE = 2
	}
}
