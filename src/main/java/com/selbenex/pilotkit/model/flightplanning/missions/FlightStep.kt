/*
 * Value type for one flight step; altitude, location and speed may be null.
 */
package com.selbenex.pilotkit.model.flightplanning.missions

import com.selbenex.pilotkit.model.flightplanning.Location

data class FlightStep(
    val isDrone: Boolean,
    val altitude: Float?,
    val location: Location?,
    val speed: Float?,
    val isFullStop: Boolean = true
)
