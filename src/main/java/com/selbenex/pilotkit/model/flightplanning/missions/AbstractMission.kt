/*
 * Base class for missions that queue flight action execution contexts with their action mappings
 * and broadcast executed mappings and state changes through relays. Subclasses supply the drone's
 * live location and altitude and its constraint. getLastStep turns the last queued action into a
 * FlightStep, so later steps can continue from where the queue ends. updateStopPoint marks the
 * drone's current position on the first queued action.
 */
package com.selbenex.pilotkit.model.flightplanning.missions

import com.selbenex.pilotkit.model.flightplanning.DroneConstraint
import com.selbenex.pilotkit.model.flightplanning.FlightPlanOrbit
import com.selbenex.pilotkit.model.flightplanning.FlightPlanSar
import com.selbenex.pilotkit.model.flightplanning.FlightPlanSurvey
import com.selbenex.pilotkit.model.flightplanning.FlightPlanWaypoint
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.StopPoint
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionState
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanActionMapping
import com.selbenex.pilotkit.model.log.DsLog
import com.jakewharton.rxrelay3.BehaviorRelay

abstract class AbstractMission: Mission {

    /**
     * Created without a default value, so subscribers receive nothing until the first accept, and
     * after that they get the latest value on subscribe.
     */
    override val onActionExecuted: BehaviorRelay<FlightPlanActionMapping> = BehaviorRelay.create()
    override val onStateUpdated: BehaviorRelay<FlightActionExecutionState> = BehaviorRelay.create()
    open val actions = mutableListOf<FlightActionExecutionContext>()
    open val mappings = mutableListOf<FlightPlanActionMapping>()

    abstract val droneLocation: Location?
    abstract val droneAltitude: Float?
    abstract val constraint: DroneConstraint

    /**
     * Only the fallback branch passes true as the first argument, when the list is empty or the
     * last action has another type; that branch's altitude and location may be null.
     */
    protected fun getLastStep(): FlightStep {
        val lastAction = actions.lastOrNull()?.action

        return when (lastAction) {
            is FlightPlanWaypoint -> {
                FlightStep(
                    false,
                    lastAction.altitude,
                    lastAction.location,
                    lastAction.speed,
                    lastAction.isFullStop
                )
            }
            is FlightPlanSar -> {
                // The last polygon vertex is used, and the action's own location only when the
                // polygon is null or empty.
                FlightStep(
                    false,
                    lastAction.altitude,
                    lastAction.polygon?.lastOrNull() ?: lastAction.location,
                    lastAction.speed,
                    lastAction.isFullStop
                )
            }
            is FlightPlanSurvey -> {
                // Survey and orbit steps take the drone's maximum velocity as their speed instead
                // of a speed from the action.
                FlightStep(false, lastAction.altitude, lastAction.endLocation, constraint.maximumVelocity)
            }
            is FlightPlanOrbit -> {
                // An orbit yields no location for the step.
                FlightStep(false, lastAction.altitude, null, constraint.maximumVelocity)
            }
            else -> {
                FlightStep(true, droneAltitude, droneLocation, constraint.maximumVelocity)
            }
        }
    }

    /**
     * Only the action at index 0 gets the stop point, and nothing happens when the list is empty
     * or the location is unknown; any exception is logged and swallowed.
     */
    override fun updateStopPoint() {
        try {
            val currentAction = actions.getOrNull(0)
            // The abstract property is read once into a local, so the null check and the StopPoint
            // use the same value and the smart cast applies.
            val droneLocation = this.droneLocation

            if (currentAction != null && droneLocation != null) {
                DsLog.d("stoppedAt ${droneLocation.latitude}, ${droneLocation.longitude}")

                currentAction.stoppedAt(
                    StopPoint(
                        droneLocation,
                    -1,
                false
            )
        )
            }
        } catch (e: Exception) {
            DsLog.e("Error setting the resume point", e, "AbstractSurveyMission")
        }
    }
}
