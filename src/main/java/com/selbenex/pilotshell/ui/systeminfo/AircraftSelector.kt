/*
 * A plain Kotlin function object that reads the aircraft from a connected system state, returning
 * null when the system holds no aircraft.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.aircraft.Aircraft


object AircraftSelector : (SystemState.Connected) -> Aircraft? {
    override fun invoke(
        t: SystemState.Connected,
    ): Aircraft? {
        return t.system.aircraft
    }
}
