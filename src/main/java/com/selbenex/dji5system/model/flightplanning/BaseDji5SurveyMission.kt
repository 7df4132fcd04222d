/*
 * Builds a survey mission's flight path by appending navigation commands to a wrapped waypoint
 * mission, whose commands, index and kmz data it exposes as its own. A turn leg adds one stop
 * waypoint. A capture leg adds either one waypoint carrying a gimbal and photo action group, or,
 * with terrain follow on, a series of waypoints placed where the sampled ground height changes.
 * After each waypoint is added, the entry in mappings at the same position is replaced with a
 * Dji5SurveyMapping that records the substep, whether the leg captures, and the terrain-follow
 * setting.
 */
package com.selbenex.dji5system.model.flightplanning

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.common.extension.toLocation
import com.selbenex.dji5system.model.flightcontroller.type.Dji5FlightController
import com.selbenex.dji5system.model.flightplanning.action.Dji5ActionGroup
import com.selbenex.dji5system.model.flightplanning.action.RotateGimbalAction
import com.selbenex.dji5system.model.flightplanning.action.TakePhotoAction
import com.selbenex.pilotkit.common.extension.nearTo
import com.selbenex.pilotkit.common.extension.project
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.ecs.TerrainFollow
import com.selbenex.pilotkit.model.flightplanning.DsWaypoint
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionState
import com.selbenex.pilotkit.model.flightplanning.contexts.SurveyActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionCaptureInterval
import com.selbenex.pilotkit.model.flightplanning.missions.AbstractSurveyMission
import com.selbenex.pilotkit.model.math.Msl
import com.selbenex.pilotkit.service.elevation.ElevationService
import kotlin.math.abs
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx3.await

internal class BaseDji5SurveyMission(
    private val waypointMission: BaseDji5WaypointMission,
    private val elevationService: ElevationService,
    private val flightController: Dji5FlightController
) : AbstractSurveyMission(waypointMission),
    Dji5Component,
    Dji5SurveyMission,
    Dji5KmzMission by waypointMission
{
    override val commands
        get() = waypointMission.commands

    override val kmzData
        get() = waypointMission.kmzData

    override val index
        get() = waypointMission.index

    // Removes the head of commands and of mappings together, so position i in each list still
    // refers to the same waypoint. On an empty list the removal does nothing, and the method
    // always returns true.
    override fun initializeSurvey(survey: SurveyActionExecutionContext): Boolean {

        // Drop the first waypoint
        commands.removeFirstOrNull()

        // Drop its mapping
        mappings.removeFirstOrNull()
        return true
    }

    override suspend fun turnPath(
        survey: SurveyActionExecutionContext,
        subStep: Int,
        yaw: Float,
        location: Location
    ) {
        // The index is read before addWaypoint, so the mapping replaced below is the one at the
        // position index held before this waypoint was appended.
        val index = index!!
        val altitude = survey.currentAltitude!!
        // When the survey has no current speed, the constraint's maximum velocity is used instead.
        val speed = survey.currentSpeed ?: constraint.maximumVelocity
        val isTerrainFollowEnabled = survey.isTerrainFollowEnabled

        var altitude2 = altitude
        // The altitude is shifted by the ground height at the location minus the ground height at
        // home. For example, altitude 50 with home ground 100 and location ground 120 gives 70. If
        // either lookup returns null, the altitude stays unchanged.
        if (isTerrainFollowEnabled) {
            val homeLocation = flightController.currentHomeLocation
            val elevation = getElevation(homeLocation)
            val elevation2 = getElevation(location)
            if (elevation != null && elevation2 != null) {
                altitude2 = altitude + elevation2.float - elevation.float
            }
        }

        val mode = WaypointTurnMode.Stop
        val command = NavigateToWaypointCommand(location, altitude2, yaw, speed, mode)
        waypointMission.addWaypoint(
            command,
            survey,
            state = FlightActionExecutionState.Running
        )

        // The mapping is replaced only if one exists at this index. With terrain follow on, the
        // substep is raised by one.
        if (mappings.getOrNull(index) != null) {
            val mapping = (mappings[index] as Dji5Mapping)
            val subStep2 = if (isTerrainFollowEnabled) subStep + 1 else subStep
            val terrainFollow = getTerrainFollow(survey)
            mappings[index] = Dji5SurveyMapping(
                m = mapping,
                subStep = subStep2,
                isCapturePath = false,
                terrainFollow = terrainFollow
            )
        }
    }

    override suspend fun capturePath(
        survey: SurveyActionExecutionContext,
        subStep: Int,
        yaw: Float,
        startLocation: Location,
        endLocation: Location?
    ) {
        val index = index!!
        val altitude = survey.currentAltitude!!
        val (captureInterval, interval) = getCaptureIntervalParams(survey)
        val isTerrainFollowEnabled = survey.isTerrainFollowEnabled

        // A null or empty list from getElevationWaypoints falls through to the plain
        // single-waypoint path below.
        if (isTerrainFollowEnabled) {
            val gridWaypoints = getElevationWaypoints(altitude, subStep, startLocation, endLocation)
            if (gridWaypoints != null && gridWaypoints.isNotEmpty()) {
                for (gridWaypoint in gridWaypoints) {
                    val speed = survey.currentSpeed!!
                    val command = convert(
                        gridWaypoint = gridWaypoint,
                        yaw = yaw,
                        speed = speed
                    )
                    val currentIndex = this.index!!
                    waypointMission.addWaypoint(
                        command,
                        survey,
                        state = FlightActionExecutionState.Running
                    )
                    // The cast throws if the mapping at this position is not a Dji5Mapping.
                    val mapping = (mappings[currentIndex] as Dji5Mapping)
                    mappings[currentIndex] = Dji5SurveyMapping(
                        m = mapping,
                        subStep = gridWaypoint.subStep,
                        isCapturePath = true,
                        terrainFollow = getTerrainFollow(survey)
                    )
                }
                // This is the position of the last grid waypoint, counted from the index held
                // before the loop. For example, index 10 with four grid waypoints gives 13.
                val lastIndex = gridWaypoints.lastIndex + index
                // When the leg start was not added again, the previous command already lies at it.
                val startIndex = if (gridWaypoints.first().location.nearTo(startLocation)) index else index - 1
                // The action group is attached to the first command added for this leg and spans
                // the whole leg up to lastIndex.
                commands[index].actionGroup =
                    actionGroup(
                        start = startIndex,
                        end = lastIndex,
                        survey = survey,
                        captureInterval = captureInterval,
                        interval = interval
                    )
                // The capture flag is cleared on the leg's final mapping. The safe cast leaves
                // that mapping untouched if it is not a Dji5SurveyMapping.
                val lastMapping = mappings[mappings.lastIndex] as? Dji5SurveyMapping
                if (lastMapping != null) {
                    mappings[mappings.lastIndex] = lastMapping.copy(
                        isCapturePath = false
                    )
                }
                return
            }
        }
        // Reached when terrain follow is off or elevation sampling gave no waypoints. The leg then
        // becomes a single waypoint at the configured altitude.
        val speed = survey.currentSpeed!!
        val command = NavigateToWaypointCommand(startLocation, altitude, yaw, speed)
        // Without an end location the waypoint is still added, but it carries no action group.
        // With one, the group spans from this waypoint to the next index.
        if (endLocation != null) {
            command.actionGroup =
                actionGroup(
                    start = index,
                    end = index + 1,
                    survey = survey,
                    captureInterval = captureInterval,
                    interval = interval
                )
        }
        waypointMission.addWaypoint(
            command,
            survey,
            state = FlightActionExecutionState.Running
        )
        // Every mapping from index to the end of the list is overwritten with this substep and the
        // default terrain follow.
        patch(
            start = index,
            subStep = subStep,
            isCapturePath = true
        )
    }

    // Each mapping from start through the last one is rewrapped. A null terrainFollow becomes
    // TerrainFollow.default.
    private fun patch(
        start: Int,
        subStep: Int,
        isCapturePath: Boolean,
        terrainFollow: TerrainFollow? = null
    ) {
        (start until mappings.size).forEach {
            val mapping = (mappings[it] as Dji5Mapping)
            mappings[it] = Dji5SurveyMapping(
                m = mapping,
                subStep = subStep,
                isCapturePath = isCapturePath,
                terrainFollow = terrainFollow ?: TerrainFollow.default
            )
        }
    }

    /**
     * Samples the terrain every 2 m along the leg and adds a waypoint wherever the
     * altitude relative to home changes by more than 3 m.
     */
    private suspend fun getElevationWaypoints(
        altitude: Float,
        surveySubStep: Int,
        startLocation: Location,
        endLocation: Location?
    ): List<DsWaypoint>? {
        log.d("Fx getElevationWaypoints()")
        // The method returns null when there is no end location or when any elevation lookup
        // fails, and any waypoints collected so far are discarded.
        if (endLocation == null) {
            return null
        }
        val terrainFollowWaypoints = mutableListOf<DsWaypoint>()
        val home = flightController.currentHomeLocation
        val msl = getElevation(home) ?: return null
        val heading = startLocation.bearingTo(endLocation)
        val distance = startLocation.distanceTo(endLocation)
        val startLocationMsl = getElevation(startLocation) ?: return null
        // This is the height relative to home's ground: start ground plus altitude minus home
        // ground. For example, 110 + 60 - 100 gives 70.
        var lastAltitude = (startLocationMsl.float + altitude) - msl.float
        val lastCommand = commands.lastOrNull()
        // The leg start is added as a full stop only when the last existing command is not already
        // near it.
        if (lastCommand == null || lastCommand.toLocation().nearTo(startLocation).not()) {
            terrainFollowWaypoints.add(DsWaypoint(startLocation, lastAltitude, surveySubStep, true))
        }
        // Samples are taken at 2, 4, 6 and so on, while less than the leg distance. A 9 m leg is
        // sampled at 2, 4, 6 and 8.
        var delta = 2.0f
        while (delta < distance) {
            val newLocation = startLocation.project(heading, delta)
            val elevation = getElevation(newLocation) ?: return null
            val newAltitude = (elevation.float + altitude) - msl.float
            // Each sample is compared with the last added altitude, not the previous sample. A
            // gradual slope therefore adds a waypoint once the accumulated change exceeds 3.
            // Intermediate points use the next substep and are not full stops.
            if (abs(newAltitude - lastAltitude) > 3) {
                terrainFollowWaypoints.add(DsWaypoint(newLocation, newAltitude, surveySubStep + 1, false))
                lastAltitude = newAltitude
            }
            delta += 2.0f
        }
        // The leg end is appended as a full stop unless the last added point already lies near it.
        if (terrainFollowWaypoints.lastOrNull()?.location.nearTo(endLocation).not()) {
            val endLocationElevation = getElevation(endLocation) ?: return null
            val newAltitude = (altitude + endLocationElevation.float) - msl.float
            terrainFollowWaypoints.add(DsWaypoint(endLocation, newAltitude, surveySubStep + 1, true))
        }
        return terrainFollowWaypoints
    }

    private suspend fun getElevation(location: Location): Msl? {
        // The lookup runs on the IO dispatcher and awaits the Rx result. Any Exception is logged
        // and turned into null, which callers treat as no elevation.
        return withContext(Threads.ioDispatcher) {
            try {
                elevationService.getElevation(location).await()
            } catch (e: Exception) {
                log.e("‼️ Error getting elevation for $location", e)
                null
            }
        }
    }

    // Full-stop grid points, meaning a leg start or end, get Stop turn mode. Intermediate points
    // get Continue.
    private fun convert(
        gridWaypoint: DsWaypoint,
        yaw: Float,
        speed: Float
    ): NavigateToWaypointCommand {
        val location = gridWaypoint.location
        return NavigateToWaypointCommand(
            latitude = location.latitude,
            longitude = location.longitude,
            altitude = gridWaypoint.altitude,
            yaw = yaw,
            speed = speed,
            turnMode = if (gridWaypoint.isFullStop) WaypointTurnMode.Stop else WaypointTurnMode.Continue
        )
    }

    private fun getCaptureIntervalParams(survey: SurveyActionExecutionContext)
    : Pair<FlightActionCaptureInterval, Float>
    {
        // The capture distance must be non-null or this throws. Values below 1 become 1, and
        // larger ones are truncated, so 7.9 becomes 7.
        val captureDistance = survey.action.captureDistance!!
        val distance = if (captureDistance < 1.0f) { 1 } else { captureDistance.toInt() }
        val speed = survey.currentSpeed!!
        val captureIntervalType = survey.action.captureInterval()
        return Pair(
            captureIntervalType,
            if (captureIntervalType == FlightActionCaptureInterval.TimeBased) {
                distance.toFloat() / speed.toFloat()
            } else {
                distance.toFloat()
            }
        )
    }

    // With terrain follow on, the current altitude is recorded with false. Otherwise the default
    // is used.
    private fun getTerrainFollow(survey: SurveyActionExecutionContext): TerrainFollow {
        return if (survey.isTerrainFollowEnabled) {
            TerrainFollow(survey.currentAltitude!!, false)
        } else {
            TerrainFollow.default
        }
    }

    // A gimbal rotation to the negated configured angle always comes first. A photo action named
    // with the start index follows only when photos are enabled. The group covers waypoints start
    // to end with the given interval.
    private fun actionGroup(
        survey: SurveyActionExecutionContext,
        start: Int,
        end: Int,
        captureInterval: FlightActionCaptureInterval,
        interval: Float
    ): Dji5ActionGroup {

        // Get gimbal angle
        val gimbalAngle = -survey.action.gimbalAngle()

        // Actions
        val actions = buildList {
            // Gimbal
            add(RotateGimbalAction.invoke(gimbalAngle))

            // Capture
            if (survey.action.shouldTakePhotos()) {
                add(TakePhotoAction("survey$start"))
            }
        }
        return Dji5ActionGroup(
            startIndex = start,
            endIndex = end,
            captureInterval = captureInterval,
            interval = interval,
            actions = actions
        )
    }
}
