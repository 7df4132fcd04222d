/*
 * Captures the drone's altitude, heading, location and unit system at one moment. It also keeps
 * the previous readings so distances to home can be compared.
 */
package com.selbenex.pilotkit.model.hub.dsr.drone

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.math.Altitude
import com.selbenex.pilotkit.model.storage.UnitSystem

data class DroneSnapshot(
    val altitude: Altitude,
    val previousAltitude: Altitude?,
    val heading: Float,
    val location: Location,
    val homeLocation: Optional<Location>,
    val previousLocation: Location?,
    val unitSystem: UnitSystem
) {
    /**
     * Null when there is no home location. This value is computed once, when the snapshot is
     * built.
     */
    val distanceToHome: Float? =
        homeLocation.value?.let { location.distanceTo(it) }

    /**
     * Null if either the home location or previousLocation is missing; otherwise it is measured
     * against the same home point as distanceToHome.
     */
    val previousDistanceToHome: Float? =
        homeLocation.value?.let {
            previousLocation?.distanceTo(it)
        }
}
