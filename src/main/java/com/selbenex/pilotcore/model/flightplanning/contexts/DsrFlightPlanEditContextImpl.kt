/*
 * Holds the editable state of a DSR flight plan in behavior relays, so subscribers always get the
 * latest actions, selected action, target, home location and drone. Construction seeds the action
 * list and drone from the wrapped plan. Waypoints built from GoToWaypoint commands are selected
 * with append and moved into the action list by commit. export then builds a plan copy from the
 * waypoint contexts. setHomeLocation writes to both the relay and the wrapped plan, while the
 * other setters change only relays.
 */
package com.selbenex.pilotcore.model.flightplanning.contexts

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.common.extension.toEditContext
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.nearTo
import com.selbenex.pilotkit.common.extension.toLocation
import com.selbenex.pilotkit.model.StringGenerator
import com.selbenex.pilotkit.model.flightplanning.FlightPlan
import com.selbenex.pilotkit.model.flightplanning.FlightPlanDrone
import com.selbenex.pilotkit.model.flightplanning.FlightPlanDsrTarget
import com.selbenex.pilotkit.model.flightplanning.FlightPlanDsrWaypoint
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.WaypointActionEditContext
import com.selbenex.pilotkit.model.flightplanning.dsr.DsrFlightPlanEditContext
import com.selbenex.pilotkit.model.flightplanning.dsr.contexts.DsrWaypointActionEditContext
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionEndAction
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionHeading
import com.selbenex.pilotkit.model.hub.dsr.command.GoToWaypoint
import com.jakewharton.rxrelay3.BehaviorRelay

class DsrFlightPlanEditContextImpl(
    private val plan: FlightPlan
) : DsrFlightPlanEditContext, PilotCoreComponent {
    /**
     * Has no initial value until the init block fills it; it then holds an Optional of null if the
     * plan has no action list.
     */
    override val actions = BehaviorRelay.create<Optional<List<FlightActionEditContext>>>()
    /**
     * The action currently being edited, empty when nothing is selected.
     */
    override val context = BehaviorRelay.createDefault<Optional<FlightActionEditContext>>(Optional())
    override val target = BehaviorRelay.createDefault<Optional<FlightPlanDsrTarget>>(Optional())
    /**
     * Starts true, and in this class only clear sets it to false.
     */
    override val includeHomeLocation: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(true)
    override val homeLocation: BehaviorRelay<Optional<Location>> = BehaviorRelay.createDefault(Optional())
    override val drone = BehaviorRelay.create<Optional<FlightPlanDrone>>()

    init {
        actions.accept(Optional(plan.actions?.map { it.toEditContext() }))
        drone.accept(Optional(plan.drone))
    }

    /**
     * Converts the waypoint to a context flagged as not yet added to the plan and selects it; the
     * action list stays unchanged until commit. The cast throws if toEditContext returns a
     * different context type.
     */
    override fun append(waypoint: FlightPlanDsrWaypoint): DsrWaypointActionEditContext {
        return (waypoint
            .toEditContext(false) as DsrWaypointActionEditContext)
            .also(::setAction)
    }

    /**
     * Resets the selection, target and action list and turns off home location inclusion;
     * homeLocation and drone keep their values.
     */
    override fun clear() {
        setAction(null)
        setTarget(null)
        actions.accept(Optional(emptyList()))
        includeHomeLocation.accept(false)
    }

    /**
     * Returns false with nothing changed when no action is selected. Otherwise it deselects the
     * action and, if it was not already in the plan, appends a new context created from its
     * exported action rather than the edited instance.
     */
    override fun commit(): Boolean {

        val context = context.value?.value ?: return false

        setAction(null)

        if (!context.addedToPlan)
            appendToFlightPlan(context.export().toEditContext())

        return true
    }

    /**
     * Keeps only waypoint contexts and exports each one, zeroes distance and flight time, and uses
     * the current home location as both home and launch location. If the actions relay holds null,
     * the copy gets null actions.
     */
    override fun export(): FlightPlan {
        return plan.copy(
            actions = this.actions.value?.value?.filterIsInstance<WaypointActionEditContext>()?.map {
                it.export()
            },
            distance = 0f,
            flightTime = 0f,
            homeLocation = this.homeLocation.value?.value,
            launchLocation = this.homeLocation.value?.value,
            name = DSR_WAYPOINT.name
        )
    }

    override fun hasHomeLocation(): Boolean {
        return this.homeLocation.value?.value != null
    }

    override fun isNearHomeLocation(location: Location) =
        location.nearTo(this.homeLocation.value?.value)

    /**
     * Emits only when the new value differs by equality, so reselecting the same action sends no
     * duplicate event; null clears the selection.
     */
    override fun setAction(action: FlightActionEditContext?) {
        if (this.context.value?.value != action)
            this.context.accept(Optional(action))
    }

    override fun setHomeLocation(location: Location) {
        this.homeLocation.accept(Optional(location))
        // The wrapped plan is also changed in place, so later copies made by export start from
        // this location.
        this.plan.homeLocation = location
    }

    override fun setTarget(dsrTarget: FlightPlanDsrTarget?) {
        this.target.accept(Optional(dsrTarget))
    }

    /**
     * Builds a new list instead of mutating the old one, so the relay emits a fresh value; when no
     * list exists yet, it starts a one-item list.
     */
    private fun appendToFlightPlan(context: FlightActionEditContext) {
        val currentActions = actions.value?.value

        this.actions.accept(
            Optional(currentActions?.plus(context) ?: listOf(context))
        )
    }

    /**
     * Holds nothing that needs releasing.
     */
    override fun destroy() { }

    /**
     * The altitude is relative to the building: a command altitude of 50 with buildingHeight 20
     * gives 30. Only the last waypoint hovers, and the others move on. A non-navigation command
     * becomes a full stop, the gimbal angle is truncated to Int, and each call gets a new
     * 16-character random id.
     */
    override fun createDsrWaypoint(
        command: GoToWaypoint,
        buildingHeight: Float,
        isLast: Boolean
    ) = FlightPlanDsrWaypoint(
        altitude = command.alt - buildingHeight,
        endAction = if (isLast) FlightActionEndAction.Hover else FlightActionEndAction.NextPlanItem,
        id = StringGenerator.getRandomString(16),
        rev = null,
        name = DSR_WAYPOINT.name,
        speed = command.speed,
        heading = DSR_WAYPOINT.heading,
        location = (command.lat to command.lng).toLocation(),
        gimbalAngle = command.gimbal.toInt(),
        isFullStop = !command.isNavigation,
    )

    /**
     * Uses the command's target coordinates, not the waypoint's own lat and lng.
     */
    override fun createDsrTarget(command: GoToWaypoint) = FlightPlanDsrTarget(
        location = (command.targetLat to command.targetLng).toLocation()
    )

    companion object {

        // Shared name and heading for the waypoints created here, and the name given to exported
        // plans.
        private val DSR_WAYPOINT = object {
            val name = "Dsr Waypoint"
            val heading = FlightActionHeading.AlongPath
        }
    }
}
