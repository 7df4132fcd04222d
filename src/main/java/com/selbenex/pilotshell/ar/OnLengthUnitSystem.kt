/*
 * Forwards a chosen unit system straight to the simulation's setLengthUnitSystem.
 */
package com.selbenex.pilotshell.ar

import com.selbenex.pilotkit.model.storage.UnitSystem

internal suspend inline fun ArMapLibreSimulation.onLengthUnitSystem(system: UnitSystem) {
    setLengthUnitSystem(system)
}
