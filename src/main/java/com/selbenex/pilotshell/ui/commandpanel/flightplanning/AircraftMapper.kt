/*
 * Kotlin function object that reads the aircraft from a connected system state; the declared
 * result is nullable.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.aircraft.Aircraft


internal object AircraftMapper : (SystemState.Connected) -> Aircraft? {

    override fun invoke(connected: SystemState.Connected): Aircraft? {

        return connected.system.aircraft

    }
}
