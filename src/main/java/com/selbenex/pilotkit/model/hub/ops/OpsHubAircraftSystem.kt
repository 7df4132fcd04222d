package com.selbenex.pilotkit.model.hub.ops

import com.selbenex.pilotkit.model.aircraft.AircraftSystem

/**
 * A wrapper around hub aircraft data to ensure some fields always exist in a non-null way
 */
interface OpsHubAircraftSystem: AircraftSystem {
    /**
     * Narrows aircraft to OpsHubAircraft, so its update methods are reachable without a cast.
     */
    override val aircraft: OpsHubAircraft
    val id: String
}
