/*
 * Applies a fixed altitude to the flight action being edited, converting it with feetToMeter first
 * when the emitted unit system is Imperial.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.feetToMeter

import io.reactivex.rxjava3.functions.Consumer

import kotlin.Pair

private class AltitudeConsumer(private val altitude: Float) :
    Consumer<Pair<Optional<FlightActionEditContext>, UnitSystem>> {
    override fun accept(pair: Pair<Optional<FlightActionEditContext>, UnitSystem>) {
        val (contextOptional, unitSystem) = pair
        // An empty Optional means no action is being edited, so nothing is set.
        val context = contextOptional.value ?: return
        val value = when (unitSystem) {
            UnitSystem.Metric -> altitude
            // Imperial input goes through feetToMeter, and the result is turned back into a Float.
            UnitSystem.Imperial -> altitude.feetToMeter().toFloat()
        }
        context.setAltitude(value)
    }
}
