/*
 * Setters shared by the search edit contexts, plus currentFlightDistance as a non-null Float. The
 * photo and terrain follow setters accept null, and the others do not.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

import com.selbenex.pilotkit.model.flightplanning.Location

interface SarActionEditContext : FlightActionEditContext, SarActionContext {
    val currentFlightDistance: Float

    fun setLocation(value: Location)
    fun setPolygon(value: List<Location>)
    fun setGimbalAngle(value: Int)
    fun setTakePhotos(value: Boolean?)
    fun setTerrainFollowEnabled(value: Boolean?)
}
