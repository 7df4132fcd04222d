/*
 * Holds a FlightPlanWaypoint's heading and location as BehaviorRelays seeded from the action, and
 * reads latitude and longitude from the latest location.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.FlightPlanWaypoint
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionHeading
import com.jakewharton.rxrelay3.BehaviorRelay

open class BaseWaypointActionExecutionContext(action: FlightPlanWaypoint)
    : BaseFlightActionExecutionContext<FlightPlanWaypoint>(action), WaypointActionExecutionContext {
    override val heading: BehaviorRelay<Optional<FlightActionHeading>> =
        BehaviorRelay.createDefault(Optional(action.heading))
    override val location: BehaviorRelay<Optional<Location>> =
        BehaviorRelay.createDefault(Optional(action.location))

    /**
     * Returns null when the relay's Optional holds no location; currentLongitude below reads the
     * same relay the same way.
     */
    override val currentLatitude: Double?
        get() = location.value?.value?.latitude
    override val currentLongitude: Double?
        get() = location.value?.value?.longitude
}
