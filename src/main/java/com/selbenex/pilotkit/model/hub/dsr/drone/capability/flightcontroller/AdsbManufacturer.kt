package com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller

/**
 * Constants are mixed case, so name() returns "Ixteto" and "Dji" exactly as written.
 */
enum class AdsbManufacturer {
    Ixteto,
    Dji
}
