/*
 * Builds and runs a search-and-rescue waypoint mission on top of the base waypoint mission. append
 * accepts only SAR contexts and cuts the polygon down to the part not yet flown, optionally
 * starting at a saved stop point. That path becomes waypoints at a fixed altitude, or at altitudes
 * adjusted to terrain relative to home when elevation data is available. Each waypoint becomes a
 * navigation command facing the next point, and gimbal or photo action groups are then attached to
 * the commands. play failures and stop record the drone's position on the first action so a later
 * append can resume from it.
 */
package com.selbenex.dji5system.model.flightplanning

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.model.flightcontroller.type.Dji5FlightController
import com.selbenex.dji5system.model.flightplanning.action.Dji5ActionGroup
import com.selbenex.dji5system.model.flightplanning.action.RotateGimbalAction
import com.selbenex.dji5system.model.flightplanning.action.TakePhotoAction
import com.selbenex.pilotkit.common.exception.FlightActionExecutionException
import com.selbenex.pilotkit.common.extension.normalizedBearingTo
import com.selbenex.pilotkit.common.extension.project
import com.selbenex.pilotkit.model.ecs.TerrainFollow
import com.selbenex.pilotkit.model.flightplanning.DroneConstraint
import com.selbenex.pilotkit.model.flightplanning.DsWaypoint
import com.selbenex.pilotkit.model.flightplanning.FlightPlanDrone
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.StopPoint
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionState
import com.selbenex.pilotkit.model.flightplanning.contexts.SarActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionCaptureInterval
import com.selbenex.pilotkit.service.elevation.ElevationService
import io.reactivex.rxjava3.core.Completable
import kotlin.math.abs

/**
 * [BaseDji5SarMission]
 *
 * The base implementation of a [Dji5SarMission].
 */
open class BaseDji5SarMission(
	constraint: DroneConstraint,
	drone: FlightPlanDrone?,
	elevationService: ElevationService,
	flightController: Dji5FlightController,
	missionManager: Dji5MissionManager
) : BaseDji5WaypointMission(constraint, drone, elevationService, flightController, missionManager),
	Dji5SarMission,
	Dji5Component
{
	// Dji5SarMission
	// --------------------------------------------------------------------------------------------

	override fun play(): Completable = super.play()
		.doOnError {
			// Only flight action execution failures record a stop point; doOnError still passes
			// every error on to the subscriber.
			if (it is FlightActionExecutionException) {
				updateStopPoint()
			}
		}

	override fun stop(): Completable {
		updateStopPoint()
		return super.stop()
	}

	// --------------------------------------------------------------------------------------------

	override fun updateStopPoint() {
		try {
			// Only the first action receives the stop point; with no action or no known drone
			// location, nothing is recorded.
			val action = actions.getOrNull(0) ?: return
			val droneLocation = this.droneLocation ?: return
			val value = this.onActionExecuted.value
			// The sub step comes from the last executed value only when it is a Dji5Mapping with a
			// non-null sub step; otherwise it is -1.
			val subStep = when (value) {
				is Dji5Mapping -> value.subStep ?: -1
				else -> -1
			}
			val stopPoint = StopPoint(
				location = droneLocation,
				subStep = subStep,
				isCapturePath = false
			)
			action.stoppedAt(stopPoint)

		} catch (e: Exception) {
			// Errors are logged and never rethrown, so play and stop go ahead even when no stop
			// point could be saved.
			log.e("Error setting the resume point", e)
		}
	}

	override suspend fun append(action: FlightActionExecutionContext): Boolean {
		return when (action) {
			is SarActionExecutionContext -> appendSar(action)
			else -> false
		}
	}

	private suspend fun appendSar(action: SarActionExecutionContext): Boolean {
		log.d("Fx appendSar()")
		// The containment check keeps a repeated append of the same context from adding it twice.
		if (!actions.contains(action)) {
			actions += action
		}
		val sarAction = action.action
		val isTerrainFollowEnabled = action.isTerrainFollowEnabled

		val polygon = sarAction.polygon ?: return false
		val startsWithResumePoint = action.isStopPointSelected && sarAction.stopPoint != null

		var currentSubStep = action.subStep
		// Skips polygon vertices already flown, e.g. 5 vertices with sub step 2 leaves vertices 2
		// to 4.
		var flightPath = polygon.drop(currentSubStep).toMutableList()

		if (startsWithResumePoint) {
			val resumePoint = sarAction.stopPoint!!
			currentSubStep = resumePoint.subStep
			// When resuming, the stop point's sub step replaces the context's, and the saved
			// location is put first, e.g. [stop, v2, v3, v4].
			flightPath = polygon.drop(currentSubStep).toMutableList()
			flightPath.add(0, resumePoint.location)
		}

		log.d("🦄 startsWithResumePoint: $startsWithResumePoint, currentSubStep: $currentSubStep")

		val altitude = sarAction.altitude!!

		val (waypoints, isTerrainFollowing) = getWaypoints(altitude, currentSubStep, flightPath, startsWithResumePoint, isTerrainFollowEnabled)

		log.d("waypoints....")
		// the last waypoint keeps the yaw of the one before it
		var yaw = 0.0F
		// Each waypoint faces the next one; the last keeps the previous yaw, and a lone waypoint
		// gets yaw 0.
		waypoints.forEachIndexed { i, waypoint ->
			val nextWaypoint = waypoints.getOrNull(i+1)

			if (nextWaypoint != null) {
				yaw = waypoint.location.normalizedBearingTo(nextWaypoint.location)
			}
			addWaypoint(action, isTerrainFollowing, waypoint, yaw)
		}

		// Must run after all waypoints are added, since the action groups are built from the full
		// command list.
		appendWaypointActions(action)

		return true
	}

	private suspend fun getWaypoints(
		altitude: Float,
		currentSubStep: Int,
		flightPath: List<Location>,
		startsWithResumePoint: Boolean,
		isTerrainFollowEnabled: Boolean): Pair<List<DsWaypoint>, Boolean>
	{
		// The Boolean in the result says whether terrain-adjusted altitudes were used; an empty
		// elevation result falls back to the fixed altitude.
		if (!isTerrainFollowEnabled) {
			return getVanillaWaypoints(altitude, currentSubStep, flightPath, startsWithResumePoint)
		}
		val elevationWaypoints = getElevationWaypoints(altitude, currentSubStep, flightPath, startsWithResumePoint)
		return if (elevationWaypoints.isEmpty()) {
			getVanillaWaypoints(altitude, currentSubStep, flightPath, startsWithResumePoint)
		} else {
			elevationWaypoints to true
		}
	}

	private suspend fun getElevationWaypoints(
		altitude: Float,
		currentSubStep: Int,
		flightPath: List<Location>,
		startsWithResumePoint: Boolean): List<DsWaypoint>
	{
		log.d("Fx getElevationWaypoints()")

		val homeLocation = flightController.currentHomeLocation
		// Without the home elevation, no relative altitude can be computed, so terrain following
		// is dropped.
		val homeElevation = getElevation(homeLocation) ?: run {
			log.e("‼️ Error - failed to retrieve home elevation. Terrain Following is unavailable.")
			return emptyList()
		}
		val homeAltitude = homeElevation.float

		val waypoints = mutableListOf<DsWaypoint>()

		flightPath.forEachIndexed { index, location ->

			val baseElevation = getElevation(location)?.float ?: run {
				log.e("‼️ Error - failed to retrieve elevation for ${location.latitude}, ${location.longitude}. Terrain Following is unavailable.")
				return emptyList()
			}

			// Gives altitude relative to home, e.g. altitude 50, ground 120, home 100 gives 70.
			val alt = (altitude + baseElevation) - homeAltitude

			var subStep = currentSubStep + index
			// The prepended stop point takes one less sub step so the vertices keep their polygon
			// numbers: with sub step 2 the stop point gets 1 and v2 gets 2.
			if (startsWithResumePoint) {
				subStep -= 1
			}
			waypoints += DsWaypoint(location, alt, subStep, true)

			// The last vertex has no leg after it, so the list is returned here.
			if (index == flightPath.lastIndex) {
				return waypoints
			}

			val nextLocation = flightPath[index + 1]
			var distance = location.distanceTo(nextLocation)
			// Sampling ends 3 units short of the next vertex, e.g. a 20-unit leg is sampled at 0,
			// 2, …, 16.
			distance -= 3 // stop short of the next location
			val bearing = location.bearingTo(nextLocation)

			var lastAltitude = alt

			// sample the terrain every 2 units along the leg and add a waypoint where it changes by 3 or more
			var d = 0.0F
			while (d < distance) {

				val dLocation = location.project(bearing, d)

				// A single failed sample drops terrain following for the whole path.
				val terrainAltitude = getElevation(dLocation)?.float ?: return emptyList()
				val terrainAltitudeAdjusted = (altitude + terrainAltitude) - homeAltitude

				// Intermediate points carry the next vertex's sub step and are not full stops.
				// Comparing against the last added altitude means a gradual slope still triggers a
				// new point once it adds up to 3.
				if (abs(terrainAltitudeAdjusted - lastAltitude) >= 3) {
					waypoints += DsWaypoint(dLocation, terrainAltitudeAdjusted, subStep + 1, false)
					lastAltitude = terrainAltitudeAdjusted
				}
				d += 2.0F
			}
		}
		return waypoints
	}

	private fun getVanillaWaypoints(
		altitude: Float,
		currentSubStep: Int,
		flightPath: List<Location>,
		startsWithResumePoint: Boolean): Pair<List<DsWaypoint>, Boolean>
	{
		return flightPath.mapIndexed { index, waypoint ->
			log.d("Fx getVanillaWaypoints()")

			// Same numbering as the terrain path, so the prepended stop point sits one below the
			// first vertex.
			var subStep = index + currentSubStep
			if (startsWithResumePoint) {
				subStep -= 1
			}
			DsWaypoint(waypoint, altitude, subStep, true)
		} to false
	}

	private fun addWaypoint(
		action: SarActionExecutionContext,
		isTerrainFollowing: Boolean,
		waypoint: DsWaypoint,
		yaw: Float)
	{
		// The index must already be set. It is read before the command is added and picks the
		// mapping that receives this waypoint's sub step.
		val index = this.index!!

		// Full-stop waypoints stop the drone, while terrain sample points are flown through with
		// Continue.
		addWaypoint(
			NavigateToWaypointCommand(
				location = waypoint.location,
				altitude = waypoint.altitude,
				yaw = yaw,
				speed = action.currentSpeed!!,
				turnMode = if (waypoint.isFullStop)
					WaypointTurnMode.Stop
				else
					WaypointTurnMode.Continue
			), action, FlightActionExecutionState.Running
		)

		// update the mapping with the waypoint's sub step and the terrain follow setting
		val terrainFollow = if (isTerrainFollowing) {
			TerrainFollow(action.currentAltitude!!, false)
		} else {
			TerrainFollow.default
		}

		// The mapping is only updated when one exists at this index.
		if (index < mappings.size) {
			mappings[index] = (mappings[index] as Dji5Mapping).copy(subStep = waypoint.subStep, terrainFollow = terrainFollow)
		}
	}

	private fun appendWaypointActions(action: SarActionExecutionContext) {
		if (action.action.shouldTakePhotos()) {
			// Needs at least one command. A single group spans all commands from index 0 to the
			// last and rotates the gimbal, then takes a photo on a 4-unit time-based interval.
			val command = commands[0]

			val interval = FlightActionCaptureInterval.TimeBased
			val captureInterval = 4.0F
			val captureCount = commands.lastIndex

			command.actionGroup = Dji5ActionGroup(
				startIndex = 0,
				endIndex = captureCount,
				captureInterval = interval,
				interval = captureInterval,
				actions = listOf(
					RotateGimbalAction(-action.action.gimbalAngle()),
					TakePhotoAction("sar")
				)
			)
		} else {
			// Without photos, only Stop waypoints get a group, and each one covers just its own
			// index and only tilts the gimbal.
			commands.forEachIndexed { i, command ->
				if (command.turnMode == WaypointTurnMode.Stop) { // adjust tilt, skip photo

					command.actionGroup = Dji5ActionGroup(
						startIndex = i,
						endIndex = i,
						captureInterval = FlightActionCaptureInterval.DistanceBased,
						interval = 0.0F,
						actions = listOf(RotateGimbalAction(-action.action.gimbalAngle()))
					)
				}
			}
		}
	}
}
