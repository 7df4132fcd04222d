/*
 * Reads the supported flight actions from the aircraft's flight plan manager, producing the type
 * that SupportedCombiner takes as its last input.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.model.aircraft.Aircraft
import com.selbenex.pilotkit.model.flightplanning.contexts.SupportedFlightActions

import io.reactivex.rxjava3.functions.Function

internal object SupportedFromAircraft : Function<Aircraft, SupportedFlightActions> {
    override fun apply(it: Aircraft) = it.flightPlanManager.getSupportedFlightActions()
}
