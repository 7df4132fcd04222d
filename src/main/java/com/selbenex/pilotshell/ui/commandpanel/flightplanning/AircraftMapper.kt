package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.aircraft.Aircraft

import io.reactivex.rxjava3.functions.Function

internal object AircraftMapper : Function<SystemState.Connected, Aircraft?> {

    /**
     * The result can be null when the connected system reports no aircraft.
     */
    override fun apply(connected: SystemState.Connected): Aircraft? {

        return connected.system.aircraft

    }
}
