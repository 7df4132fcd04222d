package com.selbenex.pilotkit.model.flightplanning.missions

import com.selbenex.pilotkit.common.extension.normalizedBearingTo
import com.selbenex.pilotkit.model.flightplanning.DroneConstraint
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SurveyActionExecutionContext
import io.reactivex.rxjava3.core.Completable

/**
 * A survey flown as the legs of [waypointMission]. The path points alternate between capture legs,
 * flown toward the next point while taking photos, and turns between the capture lines, which
 * keep the heading of the capture leg before them. Subclasses turn each leg into drone commands.
 */
abstract class AbstractSurveyMission(
    private val waypointMission: AbstractWaypointMission
) : AbstractMission(), SurveyMission {

    override val actions get() = waypointMission.actions
    override val mappings get() = waypointMission.mappings
    override val droneLocation: Location? get() = waypointMission.droneLocation
    override val droneAltitude: Float? get() = waypointMission.droneAltitude
    override val constraint: DroneConstraint get() = waypointMission.constraint

    init {
        // The waypoint mission flies the survey, so its progress is this mission's progress.
        waypointMission.onActionExecuted.subscribe(onActionExecuted)
        waypointMission.onStateUpdated.subscribe(onStateUpdated)
    }

    /**
     * Prepares the mission for the survey's legs; false rejects the survey.
     */
    abstract fun initializeSurvey(survey: SurveyActionExecutionContext): Boolean

    /**
     * Adds the turn leg that starts at [location], heading [yaw].
     */
    abstract suspend fun turnPath(survey: SurveyActionExecutionContext, subStep: Int, yaw: Float, location: Location)

    /**
     * Adds the capture leg from [startLocation] to [endLocation], heading [yaw]; a null end closes
     * the path.
     */
    abstract suspend fun capturePath(
        survey: SurveyActionExecutionContext, subStep: Int, yaw: Float, startLocation: Location,
        endLocation: Location?
    )

    override fun play(): Completable = waypointMission.play()

    override fun stop(): Completable = waypointMission.stop()

    override suspend fun append(action: FlightActionExecutionContext): Boolean {
        if (action !is SurveyActionExecutionContext) return false
        val flightPath = action.action.flightPath ?: return false

        // Resuming from a stop point flies from it to the rest of its leg; the leg it stopped on
        // tells whether the path goes on capturing or turning.
        val stopPoint = action.action.stopPoint
        val startsWithResumePoint = action.isStopPointSelected && stopPoint != null
        var currentSubStep = action.subStep
        var startsAtCapturePath = currentSubStep % 2 == 0
        val path = if (stopPoint != null && startsWithResumePoint) {
            currentSubStep = stopPoint.subStep
            startsAtCapturePath = stopPoint.isCapturePath
            listOf(stopPoint.location) + flightPath.drop(currentSubStep)
        } else {
            flightPath.drop(currentSubStep)
        }
        if (path.isEmpty()) return false

        if (!actions.contains(action)) actions += action
        if (!initializeSurvey(action)) return false

        var yaw = 0f
        path.forEachIndexed { i, location ->
            val next = path.getOrNull(i + 1)
            val isCapturePath = (i % 2 == 0) == startsAtCapturePath
            // The resume point stands before the point of its sub-step, so the steps shift by one.
            val subStep = if (startsWithResumePoint) i + currentSubStep - 1 else i + currentSubStep
            if (isCapturePath) {
                if (next != null) {
                    yaw = location.normalizedBearingTo(next)
                }
                capturePath(action, subStep, yaw, location, next)
            } else {
                turnPath(action, subStep, yaw, location)
            }
        }
        return true
    }
}
