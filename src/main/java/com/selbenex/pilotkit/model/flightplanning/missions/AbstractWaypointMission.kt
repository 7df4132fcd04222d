package com.selbenex.pilotkit.model.flightplanning.missions

import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionState
import com.selbenex.pilotkit.model.flightplanning.contexts.HomeActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.OrbitActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SarActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SurveyActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.WaypointActionExecutionContext

/**
 * A mission of waypoints flown in order. Waypoint and home actions become legs of this mission;
 * for an orbit, SAR or survey it adds the leg that reaches where that action starts, at its
 * altitude, and the action itself is built by its own mission. Subclasses turn each leg into
 * drone commands.
 */
abstract class AbstractWaypointMission : AbstractMission(), WaypointMission {

    /**
     * Adds a waypoint the drone flies through without stopping. False when no more fit.
     */
    abstract fun appendIntermediateWaypoint(
        context: FlightActionExecutionContext, altitude: Float, location: Location, speed: Float
    ): Boolean

    /**
     * Adds a waypoint at [currentLocation] at the new [altitude], heading toward [nextLocation].
     */
    abstract fun transitionTo(
        currentLocation: Location, nextLocation: Location, altitude: Float,
        context: FlightActionExecutionContext, state: FlightActionExecutionState
    ): Boolean

    /**
     * Adds a waypoint at [location] at the altitude of the previous one.
     */
    abstract fun flyTo(
        location: Location, speed: Float, context: FlightActionExecutionContext,
        state: FlightActionExecutionState
    ): Boolean

    /**
     * Adds the descent at the home location of [context].
     */
    abstract fun land(context: FlightActionExecutionContext): Boolean

    /**
     * Adds the waypoints from [startLocation] to [endLocation] that keep [altitude] above the
     * terrain; [rth] marks the flight home. False when the terrain could not be used.
     */
    abstract suspend fun calculateTerrainAwareWaypoints(
        altitude: Float, context: FlightActionExecutionContext, startLocation: Location,
        endLocation: Location, rth: Boolean
    ): Boolean

    override suspend fun append(action: FlightActionExecutionContext): Boolean {
        val lastStep = getLastStep()
        val from = lastStep.location ?: return false

        // Where the leg ends and at which altitude. The home leg keeps the altitude it arrives at.
        val (location, altitude) = when (action) {
            is WaypointActionExecutionContext -> (action.action.location ?: return false) to action.currentAltitude
            is HomeActionExecutionContext -> action.location to lastStep.altitude
            is OrbitActionExecutionContext -> (action.action.getOrbitEntry(from) ?: return false) to action.currentAltitude
            is SurveyActionExecutionContext -> (startOf(action, action.action.flightPath) ?: return false) to action.currentAltitude
            is SarActionExecutionContext -> (startOf(action, action.action.polygon) ?: return false) to action.currentAltitude
            else -> return false
        }
        altitude ?: return false
        val speed = when (action) {
            is WaypointActionExecutionContext -> action.currentSpeed
            else -> null
        } ?: lastStep.speed ?: constraint.maximumVelocity

        // Climb or descend where the previous leg ended before flying on.
        if (lastStep.altitude != altitude) {
            val state = if (lastStep.altitude == null || lastStep.altitude < altitude) {
                FlightActionExecutionState.Ascending
            } else {
                FlightActionExecutionState.Descending
            }
            if (!transitionTo(from, location, altitude, action, state)) return false
        }

        val isHome = action is HomeActionExecutionContext
        val appended = when {
            action.isTerrainFollowEnabled || (isHome && lastStep.isTerrainFollowed()) ->
                calculateTerrainAwareWaypoints(altitude, action, from, location, isHome)
                        || flyTo(location, speed, action, FlightActionExecutionState.Running)
            action is WaypointActionExecutionContext && !action.isFullStop ->
                appendIntermediateWaypoint(action, altitude, location, speed)
            else -> flyTo(location, speed, action, FlightActionExecutionState.Running)
        }
        if (!appended) return false

        // Only the legs this mission flies itself are its actions; the others belong to the
        // mission built for them.
        if (action is WaypointActionExecutionContext || isHome) {
            if (!actions.contains(action)) actions += action
        }
        return !isHome || land(action)
    }

    /**
     * The flight home follows the terrain when the action flown last did.
     */
    private fun FlightStep.isTerrainFollowed(): Boolean =
        !isDrone && actions.lastOrNull()?.isTerrainFollowEnabled == true

    /**
     * First point still to fly of a path: the stop point when resuming from one, else the point at
     * the action's sub-step.
     */
    private fun startOf(action: FlightActionExecutionContext, path: List<Location>?): Location? {
        val stopPoint = action.action.stopPoint
        return if (action.isStopPointSelected && stopPoint != null) {
            stopPoint.location
        } else {
            path?.getOrNull(action.subStep)
        }
    }
}
