/*
 * Pairs a location with a separate altitude value.
 */
package com.selbenex.dji4system.model.flightplanning

import com.selbenex.pilotkit.model.flightplanning.Location

data class DroneLocation(
        val altitude: Float,
        val location: Location
)
