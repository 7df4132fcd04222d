/*
 * Adds setters for each orbit setting. The location, heading and rotation setters require values,
 * while the radius, gimbal angle and photo setters accept null. currentLocation gives a further
 * nullable read of the location.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionHeading
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionRotation

interface OrbitActionEditContext : FlightActionEditContext, OrbitActionContext {
    val currentLocation: Location?
    fun setLocation(location: Location)
    fun setHeading(heading: FlightActionHeading)
    fun setRotation(rotation: FlightActionRotation)
    fun setRadius(radius: Float?)
    fun setGimbalAngle(gimbalAngle: Int?)
    fun setTakePhotos(takePhotos: Boolean?)
}
