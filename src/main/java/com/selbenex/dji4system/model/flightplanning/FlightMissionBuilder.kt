/*
 * Converts a flight plan's execution context into an ordered list of DJI SDK missions that, flown
 * one after another, resume the plan from its current action. build walks the actions and gathers
 * consecutive waypoints into one segment. Before each orbit or survey it emits a waypoint mission
 * that reaches it, then a hotpoint mission for the orbit or a waypoint mission for the survey. It
 * closes with the last segment or with a go-home mission that ends in an automatic landing. Every
 * mission carries action mappings whose index is the builder's waypoint count just before the
 * mapped waypoint is added, which is that waypoint's position in the mission. Altitude changes get
 * their own waypoint over a fixed spot via transitionTo, and waypoint missions above the drone's
 * limit are finally cut into overlapping parts.
 */
package com.selbenex.dji4system.model.flightplanning

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.common.DpsException
import com.selbenex.dji4system.common.extension.clone
import com.selbenex.dji4system.common.extension.normalizedBearingTo
import com.selbenex.dji4system.common.extension.toLocationCoordinate2D
import com.selbenex.dji4system.common.extension.toWaypoint
import com.selbenex.pilotkit.common.extension.getBearingTo
import com.selbenex.pilotkit.common.extension.project
import com.selbenex.pilotkit.model.flightplanning.FlightPlanDrone
import com.selbenex.pilotkit.model.flightplanning.FlightPlanOrbit
import com.selbenex.pilotkit.model.flightplanning.FlightPlanWaypoint
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.contexts.BaseFlightPlanExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionState
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanActionMapping
import com.selbenex.pilotkit.model.flightplanning.contexts.OrbitActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SurveyActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.WaypointActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionCaptureInterval
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionEndAction
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionHeading
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionRotation

import dji.common.mission.hotpoint.HotpointHeading
import dji.common.mission.hotpoint.HotpointMission
import dji.common.mission.hotpoint.HotpointStartPoint
import dji.common.mission.waypoint.Waypoint
import dji.common.mission.waypoint.WaypointMission
import dji.common.mission.waypoint.WaypointMissionFinishedAction
import dji.common.mission.waypoint.WaypointMissionFlightPathMode
import dji.common.mission.waypoint.WaypointMissionHeadingMode
import dji.common.mission.waypoint.WaypointTurnMode

import java.security.InvalidParameterException

import kotlin.math.abs
import kotlin.math.min

/**
 * Keeps only the three limits read at construction; every call to build works on fresh local
 * lists, so one instance can build any number of plans.
 */
internal class FlightMissionBuilder(droneConfiguration: FlightPlanDrone? = null) : DpsComponent {

    /**
     * Fallback limits used when no drone configuration, or no constraint value, is supplied.
     */
    private companion object {
        @Deprecated("Use the drone configuration's constraint") const val MAX_WAYPOINT_COUNT = 99
        @Deprecated("Use the drone configuration's constraint") const val MAX_DRONE_SPEED = 8f
    }

    /**
     * Upper bound on waypoints in one waypoint mission; build hands larger missions to
     * subdivideSegment.
     */
    private val maxWaypointCount: Int
    /**
     * Speed for transit legs, altitude transitions and home waypoints, and the auto and maximum
     * flight speed of every builder made by getWaypointBuilder.
     */
    private val maxDroneSpeed: Float
    /**
     * Ceiling applied to the orbit angular velocity in buildOrbit.
     */
    private val maxAngularVelocity: Float

    /**
     * Each limit falls back on its own, so a constraint that lacks one value still supplies the
     * others.
     */
    init {
        maxAngularVelocity = droneConfiguration?.constraint?.maximumAngularVelocity ?: MAX_DRONE_SPEED
        maxDroneSpeed = droneConfiguration?.constraint?.maximumVelocity ?: MAX_DRONE_SPEED
        maxWaypointCount = droneConfiguration?.constraint?.maximumWaypointCount ?: MAX_WAYPOINT_COUNT
    }

    /**
     * Entry point; the returned list is in flight order. Only the first mission built receives
     * droneLocation, so only it starts with a transition from where the drone really is. Later
     * missions assume the drone is where the previous one ended. Throws InvalidParameterException
     * for an unknown action type and DpsException when the SDK rejects a waypoint or mission.
     */
    fun build(context: BaseFlightPlanExecutionContext, droneLocation: DroneLocation): List<ExecutionConfiguration<*>> {

        // MARK: Instance Vars
        val missionConfigs = mutableListOf<ExecutionConfiguration<*>>()

        // A mission contains a set of waypoints (segment) that the
        // plane will visit in order to complete a task.
        // Flight actions can be surveys, orbits and waypoints.
        // Waypoints can be combined into a single mission segment.
        // Orbits cannot be combined.

        var segment: MutableList<WaypointActionExecutionContext>? = null

        // MARK: Execution
        val currentAction = context.currentAction.value
        // With no current action the whole plan is built from its first action; an empty action
        // list then makes first() throw NoSuchElementException.
        val actions = context.actionContexts
        val pivotAction = currentAction?.value ?: actions.first()
        // refHeight and refCoordinate follow where the drone will be after the latest built
        // action, so the go-home mission can start there; they begin at the drone's own position.
        var refHeight = droneLocation.altitude
        var refCoordinate = droneLocation.location
        // Set to true once an action whose end action is Hover has been handled; every later
        // action is then skipped and the closing waypoint segment gets no home point.
        var noHoverAtTheEnd = false

        // If we resume from a DPS home action, only the flight home
        // is left to build
        if (pivotAction !is DpsHomeActionExecutionContext) {

            // Only actions from the current one onwards are built
            var actionFound = false

            // actionFound turns true at the pivot and never back, so actions before it are
            // skipped. Example: with actions A, B, C and pivot B, only B and C are built.
            actions.forEach { action ->

                // Check if we've already reached the current context
                actionFound = actionFound || pivotAction == action

                // Build actions from the current one up to the first
                // one that ends with a hover
                if (actionFound && !noHoverAtTheEnd) {
                    // The flag is checked before the action is built, so the hovering action
                    // itself is still included and only the ones after it are dropped.
                    if (action.currentEndAction == FlightActionEndAction.Hover) {
                        noHoverAtTheEnd = true
                    }

                    // Waypoints only accumulate here; the segment becomes a mission when an orbit
                    // or survey needs to be reached or, after the loop, as the final leg.
                    when (action) {
                        is WaypointActionExecutionContext -> {

                            // Consecutive waypoints are grouped into one segment
                            segment = (segment ?: mutableListOf()).apply {
                                add(action)
                            }
                            refHeight = action.action.altitude!!
                            refCoordinate = action.action.location!!
                        }

                        is OrbitActionExecutionContext -> {

                            // If we have accumulated some waypoint
                            // actions we want to add a mission to
                            // go to the first orbit point
                            segment?.let {
                                // Only the very first mission flies from the drone's current
                                // position; once a mission exists the segment starts from where
                                // that one ends.
                                val configuration = if (missionConfigs.isEmpty()) {
                                    buildUpToOrbit(it, action, droneLocation)
                                } else {
                                    buildUpToOrbit(it, action)
                                }
                                missionConfigs.add(configuration)
                                segment = null
                            } ?: run {
                                // With no pending waypoints the drone flies directly from where it
                                // is to the orbit entry, and nothing is added when it is already
                                // within a meter of that point.
                                transitionToOrbit(action, droneLocation)?.let {
                                    missionConfigs.add(it)
                                }
                            }

                            // Then add the loop for the orbit
                            missionConfigs.add(buildOrbit(action))
                            // After an orbit the reference point is the orbit centre at orbit
                            // altitude, not the perimeter point where the hotpoint mission stops.
                            refHeight = action.action.altitude!!
                            refCoordinate = action.action.location!!
                        }

                        is SurveyActionExecutionContext -> {

                            // Flight path, defaulting to an empty list
                            val flightPath = action.action.flightPath?.toMutableList() ?: mutableListOf()

                            // Check if the flight plan was interrupted while
                            // flying the survey
                            val isResumePointSelected = action.isStopPointSelected && action.action.stopPoint != null
                            // Without a stop point the survey resumes at the context's sub-step; a
                            // sub-step of 0 flies the whole path.
                            var resumeStartingFrom = action.subStep
                            var areWeOnPath = true

                            // Example: a 10-point path with a stop point at sub-step 4 drops the
                            // first 4 points and prepends the stop point, giving 7 points: the
                            // stop point, then original points 4 to 9.
                            var flightPathToFinish = if (isResumePointSelected) {

                                // We're supposed to be completing the flight path
                                // we ended up while executing the plan
                                val stopPoint = action.action.stopPoint!!
                                resumeStartingFrom = stopPoint.subStep
                                // Tells buildSurvey whether the leg leaving the stop point is a
                                // capture leg, keeping the capture and transit alternation in
                                // phase after a resume.
                                areWeOnPath = stopPoint.isCapturePath
                                flightPath.drop(resumeStartingFrom).toMutableList().apply {
                                    add(0, stopPoint.location)
                                }
                            } else {

                                // We're supposed to fly the survey like normal
                                flightPath.drop(resumeStartingFrom).toMutableList()
                            }

                            // If there are any waypoint actions to be performed
                            // first we need to reach the first point in the
                            // survey
                            log.d("startsWithResumePoint? $isResumePointSelected")
                            // Same choice as for orbits: pending waypoints get the survey start
                            // appended to their mission, otherwise a direct transition from the
                            // drone is built when it is over a meter away.
                            segment?.let {
                                val configuration = if (missionConfigs.isEmpty()) {
                                    buildUpToSurvey(it, action, flightPathToFinish, droneLocation)
                                } else {
                                    buildUpToSurvey(it, action, flightPathToFinish)
                                }
                                missionConfigs.add(configuration)
                                segment = null
                            } ?: run {
                                transitionToSurvey(action, droneLocation, flightPathToFinish)?.let {
                                    missionConfigs.add(it)
                                }
                            }

                            // Build the mission for the survey
                            missionConfigs.add(buildSurvey(action, flightPathToFinish, areWeOnPath, resumeStartingFrom, isResumePointSelected))
                            // The survey altitude and the last point of the full planned path
                            // become the reference, whether or not the survey was resumed part
                            // way.
                            refHeight = action.action.altitude!!
                            refCoordinate = action.action.flightPath!!.last()
                        }

                        else -> {

                            // We don't know what this action is
                            throw InvalidParameterException("Cannot interpret this action type: ${action.type}")
                        }
                    }
                }
            }
        }

        // After the loop, a pending segment is the last leg and carries the home waypoint itself;
        // otherwise a separate go-home mission starts from the last reference point.
        segment?.let {
            // If we have a waypoint chunk to be built. That's the
            // last part of the mission chain. We'll close at home
            // unless an action ends with a hover
            val returnTo = if (noHoverAtTheEnd) null else context.plan.homeLocation
            val configuration = if (missionConfigs.isEmpty()) {
                build(it, droneLocation, returnTo)
            } else {
                build(it, homePoint = returnTo)
            }
            missionConfigs.add(configuration)
        } ?: run {

            // If there are no waypoints to add, we just add go
            // home actions (flying and landing routine)
            if (!noHoverAtTheEnd) context.plan.homeLocation?.let {
                // buildGoHome returns null when the reference point is within a meter of home, so
                // nothing is added and the warning is logged.
                buildGoHome(refCoordinate!!, refHeight!!, it)?.let {
                    missionConfigs.add(it)
                } ?: log.w("Flight plan does not have a home location set! Cannot fly home")
            } ?: log.w("Flight plan does not have a home location set! Cannot fly home")
        }

        // MARK: Subdivision
        val subdivided = mutableListOf<ExecutionConfiguration<*>>()
        // Only waypoint missions are bounded by the waypoint limit; hotpoint missions pass through
        // unchanged, and the order of the list is kept.
        missionConfigs.forEach {
            when (val mission = it.mission) {
                is WaypointMission -> {
                    if (mission.waypointList.size > maxWaypointCount) {
                        log.i("Mission with too many waypoints (${mission.waypointList.size} vs $maxWaypointCount), separating")
                        // An oversized mission is replaced where it stood by its parts, so later
                        // missions keep their place in the sequence.
                        subdivided.addAll(subdivideSegment(it))
                    } else {
                        subdivided.add(it)
                    }
                }
                else -> {
                    // Anything else is already alone and ok
                    subdivided.add(it)
                }
            }
        }

        return subdivided
    }

    // MARK: Builders
    private fun build(waypoints: List<WaypointActionExecutionContext>,
                      droneLocation: DroneLocation? = null,
                      homePoint: Location? = null): ExecutionConfiguration<WaypointMission> {
        // Base config
        val (missionBuilder, actionList) = buildBasicWaypoints(waypoints, droneLocation)

        // Home
        homePoint?.let { point ->
            val refEntity = waypoints.last().action
            // Builds a plain waypoint segment, optionally preceded by a transition from
            // droneLocation. When homePoint is given, a home waypoint is appended at the last
            // waypoint's altitude and the mission is switched to land on completion.
            val height = refEntity.altitude!!

            addHomeLocation(point, height, actionList, missionBuilder)
        }

        // Validate the mission
        missionBuilder.checkParameters()?.let {
            // checkParameters returns an error description or null; any error aborts the whole
            // build through DpsException.
            throw DpsException("checkParameters", it)
        }

        return ExecutionConfiguration(
                actionList,
                missionBuilder.build()
        )
    }

    /**
     * The orbit becomes a single hotpoint mission around the action's location. One mapping in
     * state Running stands for the whole mission, since a hotpoint mission has no waypoints to
     * index.
     */
    private fun buildOrbit(context: OrbitActionExecutionContext): ExecutionConfiguration<HotpointMission> {
        // Action context
        val action = context.action

        // Mission
        val orbitMission = HotpointMission().apply {
            altitude = action.altitude!!.toDouble()
            // The requested angular velocity is capped. Example: a request of 30 with a cap of 20
            // gives 20, and no request at all also gives 20.
            angularVelocity = context.angularVelocity?.let {
                min(it, maxAngularVelocity)
            } ?: maxAngularVelocity
            hotpoint = action.location!!.toLocationCoordinate2D()
            isClockwise = action.rotation == FlightActionRotation.Clockwise
            radius = action.radius!!.toDouble()
            // NEAREST joins the circle at its point closest to the drone, which is where the
            // preceding missions place it via getOrbitEntry.
            startPoint = HotpointStartPoint.NEAREST
            // Headings without a hotpoint counterpart leave heading control to the remote
            // controller.
            heading = when (action.heading) {
                FlightActionHeading.AlongPath -> HotpointHeading.ALONG_CIRCLE_LOOKING_FORWARDS
                FlightActionHeading.Center -> HotpointHeading.TOWARDS_HOT_POINT
                FlightActionHeading.Outward -> HotpointHeading.AWAY_FROM_HOT_POINT
                else -> HotpointHeading.CONTROLLED_BY_REMOTE_CONTROLLER
            }
        }

        // Action mapping
        val actionMapping = listOf(OrbitActionMapping(context, FlightActionExecutionState.Running))

        // Validate the mission
        orbitMission.checkParameters()?.let {
            throw DpsException("buildOrbit", it)
        }

        return ExecutionConfiguration(
                actionMapping,
                orbitMission
        )
    }

    /**
     * Builds the survey as one waypoint mission in which each path point starts a leg. Legs
     * alternate between capture legs and transit legs. A capture leg is flown at survey speed,
     * heads toward the next point and may shoot photos. A transit leg is flown at maxDroneSpeed,
     * keeps the previous heading and turns the reverse way. Every waypoint gets a mapping that
     * records its survey sub-step and whether it is on a capture leg.
     */
    private fun buildSurvey(context: SurveyActionExecutionContext,
                            flightPath: List<Location>,
                            startsAtCapturePath: Boolean,
                            currentSubStep: Int,
                            startsWithResumePoint: Boolean): ExecutionConfiguration<WaypointMission> {

        // Action context
        val action = context.action

        // Action mappings
        val actionMappings = mutableListOf<FlightPlanActionMapping>()

        // Capture distance
        val currentCaptureLength = action.captureDistance!!.toFloat()

        val missionBuilder = getWaypointSurveyBuilder()
        // Heading carried into transit legs; it stays 0 until the first capture leg sets a
        // heading.
        var currentHeading = 0

        // Add waypoints along the surveyPath
        flightPath.forEachIndexed { i, location ->
            val next = if (i + 1 < flightPath.size) flightPath[i + 1] else null
            val waypoint = Waypoint().apply {
                altitude = action.altitude!!
                coordinate = location.toLocationCoordinate2D()
                waypointActions = listOf()
                gimbalPitch = -action.gimbalAngle!!.toFloat()
            }

            // Take into account cases when the mission got interrupted
            val isSamePath = i % 2 == 0
            val isCapturePath = if (startsAtCapturePath) isSamePath else !isSamePath

            // In case we're retracing our steps to finish a survey mission
            // the current item will already be the one after the stopping
            // point.
            val correctedStep = if (startsWithResumePoint) i + currentSubStep - 1 else i + currentSubStep

            if (isCapturePath) {

                // Head towards the next point of the path
                if (next != null) {
                    // The heading toward the next point is set on capture legs only; the last
                    // point of a capture leg keeps its default heading.
                    waypoint.heading = location.normalizedBearingTo(next)
                }
                waypoint.speed = action.speed!!

                if (action.takePhotos == true) {

                    // Anything but a distance based interval is captured by time
                    when (action.captureInterval!!) {
                        is FlightActionCaptureInterval.DistanceBased -> {
                            waypoint.shootPhotoDistanceInterval = currentCaptureLength
                        }
                        else -> {
                            // Example: a capture distance of 20 at speed 5 gives one photo every 4
                            // seconds.
                            waypoint.shootPhotoTimeInterval = currentCaptureLength / action.speed!!
                        }
                    }
                }
            } else {

                // We're in an inter-line area, so we want to transit to the next capture path
                // as fast as possible, keeping the previous heading
                waypoint.speed = maxDroneSpeed
                // Transit legs hold the heading of the previous waypoint, so the aircraft does not
                // rotate while moving between capture lines.
                waypoint.heading = currentHeading

                // Turn direction towards the next point, reversed
                if (next != null) {
                    // Passing true swaps the turn direction that turnMode picks from the current
                    // heading toward the next point.
                    waypoint.turnMode = turnMode(waypoint.heading, location.normalizedBearingTo(next), true)
                }
            }

            // Prepare for the next round
            currentHeading = waypoint.heading

            // Map the waypoint to its survey sub-step
            actionMappings.add(DpsSurveyMapping(context, FlightActionExecutionState.Running, missionBuilder.waypointCount, correctedStep, isCapturePath))

            // Validate waypoint parameters
            waypoint.checkParameters()?.let {
                throw DpsException("checkParameters", it)
            }

            // Add the waypoint to the mission
            missionBuilder.addWaypoint(waypoint)
        }

        // Validate the mission
        missionBuilder.checkParameters()?.let {
            throw DpsException("checkParameters", it)
        }

        return ExecutionConfiguration(
                actionMappings,
                missionBuilder.build()
        )
    }

    /**
     * Finishes the pending waypoint segment with one waypoint on the orbit perimeter, at orbit
     * altitude and at the last waypoint's speed. The climb or descent to orbit altitude happens
     * along that final leg, with no separate transition waypoint.
     */
    private fun buildUpToOrbit(waypoints: List<WaypointActionExecutionContext>,
                               context: OrbitActionExecutionContext,
                               droneLocation: DroneLocation? = null): ExecutionConfiguration<WaypointMission> {

        // Basic waypoint builder & action mappings
        val (missionBuilder, actionMappings) = buildBasicWaypoints(waypoints, droneLocation)

        // Action context
        val action = context.action

        // Orbit entry point
        val waypoint = Waypoint().apply {
            waypointActions = listOf()
            altitude = action.altitude!!
            // The entry is the perimeter point closest to the last waypoint, so the leg into the
            // orbit is as short as possible.
            coordinate = getOrbitEntry(waypoints.last().action.location!!, action).toLocationCoordinate2D()
            speed = waypoints.last().action.speed!!
        }
        // Mapped to the orbit context in state Running, so execution reports the orbit as started
        // while the drone is still flying to the circle.
        actionMappings.add(OrbitActionMapping(context, FlightActionExecutionState.Running, missionBuilder.waypointCount))

        // Validate waypoint parameters
        waypoint.checkParameters()?.let {
            throw DpsException("checkParameters", it)
        }
        missionBuilder.addWaypoint(waypoint)

        // Validate the mission
        missionBuilder.checkParameters()?.let {
            throw DpsException("checkParameters", it)
        }

        return ExecutionConfiguration(
                actionMappings,
                missionBuilder.build()
        )
    }

    /**
     * Finishes the pending waypoint segment toward the survey. It first adds an optional altitude
     * change over the last waypoint, then the first point of the path still to fly. Both are
     * mapped to the survey at sub-step 0 and off the capture path.
     */
    private fun buildUpToSurvey(waypoints: List<WaypointActionExecutionContext>,
                                context: SurveyActionExecutionContext,
                                flightPath: List<Location>,
                                droneLocation: DroneLocation? = null): ExecutionConfiguration<WaypointMission> {

        // Basic waypoint builder & action mappings
        val (missionBuilder, actionMappings) = buildBasicWaypoints(waypoints, droneLocation)

        // Setting up transition to survey start point
        val action = context.action
        val refEntity = waypoints.last().action
        val refHeight = refEntity.altitude!!
        val refCoordinate = refEntity.location!!
        // The altitude is adjusted over the last waypoint first, so the horizontal leg to the
        // survey is already flown at survey altitude.
        val transitionToSurvey = transitionTo(refHeight, action.altitude!!, refCoordinate, refEntity.speed!!)

        // Check if we need to transition to the survey start point
        transitionToSurvey?.let { (waypoint, state) ->

            // Setup action mapping
            actionMappings.add(DpsSurveyMapping(context, state, missionBuilder.waypointCount, 0, false))

            // Validate waypoint parameters
            waypoint.checkParameters()?.let {
                throw DpsException("checkParameters", it)
            }

            missionBuilder.addWaypoint(waypoint)
        }

        // Offset targeting the first point along the path
        val waypoint = Waypoint().apply {
            waypointActions = listOf()
            altitude = action.altitude!!
            // flightPath must not be empty; its first point is the stop point when the survey is
            // being resumed.
            coordinate = flightPath[0].toLocationCoordinate2D()
            // The leg into the survey uses the last waypoint's speed, or maxDroneSpeed when that
            // waypoint has none.
            speed = waypoints.last().action.speed ?: maxDroneSpeed
        }
        actionMappings.add(DpsSurveyMapping(context, FlightActionExecutionState.Running, missionBuilder.waypointCount, 0, false))

        // Validate waypoint parameters
        waypoint.checkParameters()?.let {
            throw DpsException("checkParameters", it)
        }
        missionBuilder.addWaypoint(waypoint)

        // Validate the mission
        missionBuilder.checkParameters()?.let {
            throw DpsException("checkParameters", it)
        }

        return ExecutionConfiguration(
                actionMappings,
                missionBuilder.build()
        )
    }

    /**
     * Turns each waypoint action into a DJI waypoint and returns the builder still open, so
     * callers can append more waypoints and mappings before building. When consecutive actions
     * differ in altitude, an extra waypoint is inserted over the previous location. It is mapped
     * to the incoming action as Ascending or Descending.
     */
    private fun buildBasicWaypoints(waypoints: List<WaypointActionExecutionContext>, droneLocation: DroneLocation? = null): Pair<WaypointMission.Builder, MutableList<FlightPlanActionMapping>> {

        // Base mission builder
        val missionBuilder = getWaypointBuilder()

        // Keep a reference of action mappings inside the builder
        val actionMappings = mutableListOf<FlightPlanActionMapping>()

        // Keep reference of last motion
        var previousWaypoint: FlightPlanWaypoint? = null

        // Populate the waypoints
        waypoints.forEach { context ->

            val action = context.action
            val altitude = action.altitude!!

            // Transition from the previous waypoint if there is one
            val previous = previousWaypoint
            if (previous != null) {

                // Set up an intermediate waypoint if there's a height difference
                transitionTo(previous.altitude!!, altitude, previous.location!!, previous.speed!!)?.let { (adjustWaypoint, state) ->

                    // Add action mapping
                    actionMappings.add(WaypointActionMapping(context, state, missionBuilder.waypointCount))

                    // Validate waypoint parameters
                    adjustWaypoint.checkParameters()?.let {
                        throw DpsException("checkParameters", it)
                    }

                    // Add the waypoint
                    missionBuilder.addWaypoint(adjustWaypoint)
                }
            } else {

                // First waypoint: add a transition from the drone's position
                // unless the drone is already on site
                droneLocation?.let { loc ->

                    // We're on site if we are within a meter of the desired point, horizontally and altitude-wise
                    if ((action.location!!.distanceTo(loc.location) > 1f || abs(action.altitude!! - loc.altitude) > 1f)) {

                        // Set up an intermediate waypoint if there's a height difference
                        transitionTo(loc.altitude, altitude, loc.location, action.speed!!)?.let { (adjustWaypoint, state) ->

                            // Add action mapping
                            actionMappings.add(WaypointActionMapping(context, state, missionBuilder.waypointCount))

                            // Validate waypoint parameters
                            adjustWaypoint.checkParameters()?.let {
                                throw DpsException("checkParameters", it)
                            }

                            // Add the waypoint
                            missionBuilder.addWaypoint(adjustWaypoint)
                        }
                    }
                }
            }

            // Add action mapping
            actionMappings.add(WaypointActionMapping(context, FlightActionExecutionState.Running, missionBuilder.waypointCount))

            // DJI waypoints
            val waypoint = action.toWaypoint()

            // Validate waypoint parameters
            waypoint.checkParameters()?.let {
                throw DpsException("checkParameters", it)
            }

            // Add the waypoint
            missionBuilder.addWaypoint(waypoint)
            // The action, not the DJI waypoint, is kept, because the next transition needs its
            // altitude, location and speed.
            previousWaypoint = action
        }

        return missionBuilder to actionMappings
    }

    /**
     * Builds a two-waypoint mission: a start at the given position and altitude, then home at that
     * same altitude, finishing with an automatic landing. Returns null when the start is within a
     * meter of home horizontally.
     */
    private fun buildGoHome(from: Location, altitude: Float, homeLocation: Location): ExecutionConfiguration<WaypointMission>? {

        // Check if we're already home.
        // If the home location is more than 1m away from us,
        // then we're allowed to add the transition.
        return if (from.distanceTo(homeLocation) > 1f) {

            val actionMappings = mutableListOf<FlightPlanActionMapping>()

            // Base mission builder
            val missionBuilder = getWaypointBuilder()

            Waypoint().apply {
                coordinate = from.toLocationCoordinate2D()
                this.altitude = altitude
                waypointActions = listOf()
            }.let {
                // Start from the current position
                actionMappings.add(HomeActionMapping(DpsHomeActionExecutionContext.instance, 0))
                missionBuilder.addWaypoint(it)
            }

            // Home
            addHomeLocation(homeLocation, altitude, actionMappings, missionBuilder)

            ExecutionConfiguration(
                    actionMappings,
                    missionBuilder.build()
            )
        } else {
            null
        }
    }

    /**
     * Appends the home waypoint to a builder the caller still owns and sets AUTO_LAND so the
     * mission ends by landing. The speed is taken from the last mapped action when that is a
     * waypoint context. Otherwise, for example after a home mapping, maxDroneSpeed is used.
     */
    private fun addHomeLocation(homeLocation: Location, altitude: Float, mappings: MutableList<FlightPlanActionMapping>, builder: WaypointMission.Builder) {

        // Build home mission
        val refMapping = mappings.lastOrNull()?.action
        val refEntry = refMapping as? WaypointActionExecutionContext
        val waypoint = Waypoint().apply {
            coordinate = homeLocation.toLocationCoordinate2D()
            this.altitude = altitude
            speed = refEntry?.currentSpeed ?: maxDroneSpeed
            waypointActions = listOf()
        }

        // Land at the end of the mission
        builder.apply {
            // The finished action is stored on the builder, so it applies only once the caller
            // builds the mission.
            finishedAction(WaypointMissionFinishedAction.AUTO_LAND)
        }

        // Action mapping & waypoint addition
        mappings.add(HomeActionMapping(DpsHomeActionExecutionContext.instance, builder.waypointCount))
        builder.addWaypoint(waypoint)
    }

    // MARK: - Builder prefab
    private fun getWaypointBuilder(): WaypointMission.Builder {
        // Transit defaults: curved paths between waypoints, automatic heading, and maxDroneSpeed
        // as both auto and maximum speed.
        return WaypointMission.Builder().apply {
            autoFlightSpeed(maxDroneSpeed)
            maxFlightSpeed(maxDroneSpeed)
            flightPathMode(WaypointMissionFlightPathMode.CURVED)
            headingMode(WaypointMissionHeadingMode.AUTO)
        }
    }

    private fun getWaypointSurveyBuilder(): WaypointMission.Builder {
        // Survey missions fly straight lines and use each waypoint's own heading and gimbal pitch,
        // which buildSurvey sets on every waypoint.
        return getWaypointBuilder().apply {
            flightPathMode(WaypointMissionFlightPathMode.NORMAL)
            headingMode(WaypointMissionHeadingMode.USING_WAYPOINT_HEADING)
            setGimbalPitchRotationEnabled(true)
        }
    }

    /**
     * Returns the point of the orbit circle closest to from: the bearing from the centre toward
     * from, projected one radius out. Example: with from due east of the centre, the entry is one
     * radius due east of the centre.
     */
    private fun getOrbitEntry(from: Location, orbit: FlightPlanOrbit): Location {
        // We target a point that is located on the orbit perimeter, along the closest path
        // to the previous waypoint
        val bearing = orbit.location!!.getBearingTo(from)
        return orbit.location!!.project(bearing.toFloat(), orbit.radius!!)
    }

    /**
     * Splits an oversized waypoint mission into parts that fit the limit. Every part after the
     * first starts again at the last waypoint of the part before, so the drone continues from
     * where it stopped. Each part carries the whole mapping list of the original mission.
     */
    private fun subdivideSegment(segment: ExecutionConfiguration<*>): List<ExecutionConfiguration<WaypointMission>> {
        val output = mutableListOf<ExecutionConfiguration<WaypointMission>>()

        // Details about the previous mission
        val mission = segment.mission as WaypointMission
        // The first mapping decides the builder type, so a survey keeps straight paths, waypoint
        // headings and gimbal pitch in every part.
        val isSurvey = segment.actions[0] is DpsSurveyMapping
        var builder = if (isSurvey) getWaypointSurveyBuilder() else getWaypointBuilder()

        var previous: Waypoint? = null

        // Split into parts below the waypoint limit; each new part starts with the previous waypoint
        mission.waypointList.forEach { waypoint ->
            if ((builder.waypointCount + 1) < maxWaypointCount) {
                builder.addWaypoint(waypoint.clone())
            } else {
                output.add(ExecutionConfiguration(
                        segment.actions, // Each part keeps the original action mappings
                        builder.build()
                ))
                builder = if (isSurvey) getWaypointSurveyBuilder() else getWaypointBuilder()
                previous?.let {
                    builder.addWaypoint(it)
                }
                builder.addWaypoint(waypoint.clone())
            }
            previous = waypoint
        }

        // Only the last part receives the original finished action, such as AUTO_LAND; earlier
        // parts keep the builder's default.
        builder.finishedAction(mission.finishedAction)

        // Remaining waypoints
        output.add(ExecutionConfiguration(
                segment.actions,
                builder.build()
        ))

        return output
    }

    // MARK: Altitude transitions
    private fun transitionTo(altitudeStart: Float, altitudeEnd: Float, location: Location, speed: Float): Pair<Waypoint, FlightActionExecutionState>? {

        // Returns a waypoint over location at altitudeEnd, with a state naming the direction, or
        // null when the altitudes differ by 0.1 or less. Example: 30 to 50 gives Ascending, 50 to
        // 30 gives Descending, and 30 to 30.05 gives null.
        return if (abs(altitudeStart - altitudeEnd) > .1f) {

            // We're not at the correct height, adding an intermediate
            // point to adjust altitude.
            val transition = Waypoint().apply {
                altitude = altitudeEnd
                coordinate = location.toLocationCoordinate2D()
                this.speed = speed
                waypointActions = listOf()
            }

            // Add some description to it
            transition to if (altitudeStart < altitudeEnd) FlightActionExecutionState.Ascending else FlightActionExecutionState.Descending
        } else {

            // We're not transitioning
            null
        }
    }

    /**
     * Builds a standalone mission from the drone's position to the orbit entry at maxDroneSpeed.
     * It returns null when the drone is within a meter of the entry.
     */
    private fun transitionToOrbit(context: OrbitActionExecutionContext, droneLocation: DroneLocation): ExecutionConfiguration<WaypointMission>? {

        // Action context
        val action = context.action

        // Check if we're waiting outside the orbit
        // We give a 1m error margin to the computation here in order to prevent slowly approaching
        // the orbit base and barely grazing it.
        return if (droneLocation.location.distanceTo(getOrbitEntry(droneLocation.location, action)) > 1f) {

            // Base mission builder
            val missionBuilder = getWaypointBuilder()

            // Keep a reference of the action mapping inside
            val actionMappings = mutableListOf<FlightPlanActionMapping>()

            // Set up an intermediate waypoint if there's a height difference
            transitionTo(droneLocation.altitude, action.altitude!!, droneLocation.location, maxDroneSpeed)?.let { (adjustWaypoint, state) ->

                // Add action mapping
                actionMappings.add(OrbitActionMapping(context, state, missionBuilder.waypointCount))

                // Validate waypoint parameters
                adjustWaypoint.checkParameters()?.let {
                    throw DpsException("checkParameters", it)
                }

                missionBuilder.addWaypoint(adjustWaypoint)
            }

            // Without an altitude transition, start from the drone's position
            if (missionBuilder.waypointCount == 0) {
                val startWaypoint = Waypoint().apply {
                    waypointActions = listOf()
                    altitude = droneLocation.altitude
                    coordinate = droneLocation.location.toLocationCoordinate2D()
                    speed = maxDroneSpeed
                }

                // Validate waypoint parameters
                startWaypoint.checkParameters()?.let {
                    throw DpsException("checkParameters", it)
                }

                // Add an action mapping
                actionMappings.add(OrbitActionMapping(context, FlightActionExecutionState.Running, missionBuilder.waypointCount))

                missionBuilder.addWaypoint(startWaypoint)
            }

            // Orbit entry point
            val waypoint = Waypoint().apply {
                waypointActions = listOf()
                altitude = action.altitude!!
                coordinate = getOrbitEntry(droneLocation.location, action).toLocationCoordinate2D()
                this.speed = maxDroneSpeed
            }
            actionMappings.add(OrbitActionMapping(context, FlightActionExecutionState.Running, missionBuilder.waypointCount))

            // Validate waypoint parameters
            waypoint.checkParameters()?.let {
                throw DpsException("checkParameters", it)
            }
            missionBuilder.addWaypoint(waypoint)

            // Validate the mission
            missionBuilder.checkParameters()?.let {
                throw DpsException("checkParameters", it)
            }

            ExecutionConfiguration(
                    actionMappings,
                    missionBuilder.build()
            )
        } else {

            // We're already on-site
            null
        }
    }

    /**
     * Builds a standalone mission from the drone's position to the first point of the path still
     * to fly. It returns null when the drone is within a meter of that point horizontally. Every
     * waypoint is mapped to the survey at sub-step 0, off the capture path.
     */
    private fun transitionToSurvey(context: SurveyActionExecutionContext, droneLocation: DroneLocation, flightPath: List<Location>): ExecutionConfiguration<WaypointMission>? {

        // Action context
        val action = context.action

        // Check if we're waiting outside the survey path
        return if (droneLocation.location.distanceTo(flightPath[0]) > 1f) {

            // Base mission builder
            val missionBuilder = getWaypointBuilder()

            // Keep a reference of the action mapping inside
            val actionMappings = mutableListOf<FlightPlanActionMapping>()

            // Set up an intermediate waypoint if there's a height difference
            transitionTo(droneLocation.altitude, action.altitude!!, droneLocation.location, maxDroneSpeed)?.let { (adjustWaypoint, state) ->

                // Add action mapping
                actionMappings.add(DpsSurveyMapping(context, state, missionBuilder.waypointCount, 0, false))

                // Validate waypoint parameters
                adjustWaypoint.checkParameters()?.let {
                    throw DpsException("checkParameters", it)
                }

                missionBuilder.addWaypoint(adjustWaypoint)
            }

            // Without an altitude transition, start from the drone's position
            if (missionBuilder.waypointCount == 0) {
                val waypoint = Waypoint().apply {
                    waypointActions = listOf()
                    altitude = droneLocation.altitude
                    coordinate = droneLocation.location.toLocationCoordinate2D()
                    speed = maxDroneSpeed
                }

                // Validate waypoint parameters
                waypoint.checkParameters()?.let {
                    throw DpsException("checkParameters", it)
                }

                // Add an action mapping
                actionMappings.add(DpsSurveyMapping(context, FlightActionExecutionState.Running, missionBuilder.waypointCount, 0, false))

                missionBuilder.addWaypoint(waypoint)
            }

            // Transition to actual survey part
            val waypoint = Waypoint().apply {
                waypointActions = listOf()
                altitude = action.altitude!!
                coordinate = flightPath[0].toLocationCoordinate2D()
                this.speed = maxDroneSpeed
            }
            actionMappings.add(DpsSurveyMapping(context, FlightActionExecutionState.Running, missionBuilder.waypointCount, 0, false))

            // Validate waypoint parameters
            waypoint.checkParameters()?.let {
                throw DpsException("checkParameters", it)
            }
            missionBuilder.addWaypoint(waypoint)

            // Validate the mission
            missionBuilder.checkParameters()?.let {
                throw DpsException("checkParameters", it)
            }

            ExecutionConfiguration(
                    actionMappings,
                    missionBuilder.build()
            )
        } else {

            // We're already on-site
            null
        }
    }

    /**
     * Picks a turn direction from the sign of heading2 minus heading1, folded so the shorter way
     * round wins; reverse swaps the result. Example: 170 to -170 gives -340, folded to 160, which
     * is positive and so CLOCKWISE. 10 to 350 gives 340, folded to -160, so COUNTER_CLOCKWISE.
     */
    private fun turnMode(heading1: Int, heading2: Int, reverse: Boolean = false): WaypointTurnMode {
        var dist: Int = (-heading1).let { h1 -> heading2 + h1 } // This can be - or +
        // Only the sign of the folded value is used afterwards; its size does not matter.
        if (dist < -180) {
            dist = -(180 + dist)
        } else if (dist > 180) {
            dist = -dist + 180
        }

        if (dist < 0) {
            return if (reverse) WaypointTurnMode.CLOCKWISE else WaypointTurnMode.COUNTER_CLOCKWISE
        }

        return if (reverse) WaypointTurnMode.COUNTER_CLOCKWISE else WaypointTurnMode.CLOCKWISE
    }
}
