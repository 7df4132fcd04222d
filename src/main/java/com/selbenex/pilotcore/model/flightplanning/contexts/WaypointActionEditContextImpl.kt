package com.selbenex.pilotcore.model.flightplanning.contexts

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.FlightPlanAction
import com.selbenex.pilotkit.model.flightplanning.FlightPlanWaypoint
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.contexts.WaypointActionEditContext
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionHeading
import com.jakewharton.rxrelay3.BehaviorRelay

/**
 * A subclass of [BaseFlightActionEditContext] that is specialized for (and shares the same
 * functionality as) the [waypoint][FlightPlanWaypoint] action.
 *
 * Allows for modification of the underlying waypoint's [heading] and [location].
 *
 * @property addedToPlan A boolean flag used to indicate whether the given waypoint has been added to
 *                       the associated mission's flight plan.
 */
open class WaypointActionEditContextImpl(action: FlightPlanWaypoint,
                                         override val addedToPlan: Boolean = true) :
        BaseFlightActionEditContext<FlightPlanWaypoint>(action), WaypointActionEditContext {
    override val heading = BehaviorRelay.createDefault(Optional(action.heading))

    override val location = BehaviorRelay.createDefault(Optional(action.location))

    override fun cancel() {
        // Discards uncommitted edits by resetting each relay to the value stored on the action.
        // stopPoint is reset here as well.
        altitude.accept(Optional(action.altitude))
        endAction.accept(Optional(action.endAction))
        heading.accept(Optional(action.heading))
        location.accept(Optional(action.location))
        name.accept(Optional(action.name))
        speed.accept(Optional(action.speed))
        stopPoint.accept(Optional(action.stopPoint))
    }

    override fun commit() {
        // Copies every relay value onto the action and marks it dirty. Values still pending in the
        // relays are what get saved.
        action.altitude = getValue(altitude)
        action.endAction = getValue(endAction)
        action.heading = getValue(heading)
        action.location = getValue(location)
        action.name = getValue(name)
        action.speed = getValue(speed)
        action.stopPoint = getValue(stopPoint)
        action.isDirty = true
    }

    override fun export(): FlightPlanAction {
        // Resetting first means the exported copy holds only committed values, and any pending
        // edits are dropped.
        cancel()
        return action.copy()
    }

    override val currentLocation: Location?
        get() = location.value?.value

    override fun setHeading(heading: FlightActionHeading) {
        // The previous value is captured before the change, so undo can restore it even if it was
        // null.
        val oldHeading = getValue(this.heading)
        undoManager.registerUndo({
            updateHeading(oldHeading)
        }) {
            updateHeading(heading)
        }
    }

    override fun setLocation(location: Location) {
        val oldLocation = getValue(this.location)
        undoManager.registerUndo({
            updateLocation(oldLocation)
        }) {
            updateLocation(location)
        }
    }

    /**
     * Null when no location is set, as well as when the location itself is absent.
     */
    override val currentLatitude: Double?
        get() = this.location.value?.value?.latitude

    override val currentLongitude: Double?
        get() = this.location.value?.value?.longitude

    private fun updateHeading(heading: FlightActionHeading?) {
        // Values are wrapped in Optional because a relay cannot carry null directly.
        this.heading.accept(Optional(heading))
    }

    private fun updateLocation(location: Location?) {
        this.location.accept(Optional(location))
    }
}
