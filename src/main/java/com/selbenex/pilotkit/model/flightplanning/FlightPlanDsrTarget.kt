/*
 * Wraps a single Location; equals, hashCode and copy come from the data class.
 */
package com.selbenex.pilotkit.model.flightplanning

data class FlightPlanDsrTarget(
    val location: Location
)
