/*
 * Forwards a received home location straight to the simulation's setHomeLocation.
 */
package com.selbenex.pilotshell.ar

import com.selbenex.pilotkit.model.flightplanning.Location

internal suspend inline fun ArMapLibreSimulation.onHomeLocation(location: Location) {
    setHomeLocation(location)
}
