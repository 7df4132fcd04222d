package com.selbenex.pilotkit.model.traffic

/**
 * Altitude reference options. Relative and Agl differ once the ground below is higher or lower
 * than at takeoff.
 */
enum class PrimaryTrafficAltitude {
    Relative, // Aircraft distance from ground when takeoff
    Msl,      // Aircraft distance from Mean Sea Level
    Agl       // Aircraft distance from actual ground
}
