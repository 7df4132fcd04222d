/*
 * Read side of a waypoint action: location and heading as Optional streams. Latitude and longitude
 * can also be read synchronously as nullable values.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionHeading
import io.reactivex.rxjava3.core.Observable

interface WaypointActionContext : FlightActionContext {
    val location: Observable<Optional<Location>>

    val heading: Observable<Optional<FlightActionHeading>>

    val currentLatitude: Double?

    val currentLongitude: Double?
}
