/*
 * Edit side of a waypoint action, readable through currentLocation and writable through non-null
 * location and heading setters.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionHeading

interface WaypointActionEditContext : FlightActionEditContext, WaypointActionContext {
    val currentLocation: Location?

    fun setLocation(location: Location)

    fun setHeading(heading: FlightActionHeading)
}
