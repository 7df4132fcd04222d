package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.aircraft.Aircraft

import io.reactivex.rxjava3.functions.Function

/**
 * May return null when the connected system has no aircraft, and RxJava 3 rejects nulls.
 */
object AircraftSelector : Function<SystemState.Connected, Aircraft?> {
    override fun apply(
        t: SystemState.Connected,
    ): Aircraft? {
        return t.system.aircraft
    }
}
