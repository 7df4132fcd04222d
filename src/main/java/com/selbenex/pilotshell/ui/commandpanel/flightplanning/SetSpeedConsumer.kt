/*
 * Writes a fixed speed into the flight action being edited, passing it through mphToMps when the
 * unit system is Imperial.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.mphToMps

import io.reactivex.rxjava3.functions.Consumer

import kotlin.Pair

internal class SetSpeedConsumer(private val speed: Float) :
    Consumer<Pair<Optional<FlightActionEditContext>, UnitSystem>> {
    override fun accept(pair: Pair<Optional<FlightActionEditContext>, UnitSystem>) {
        val (contextOptional, unitSystem) = pair
        // Returns with no change when no action context is present.
        val context = contextOptional.value ?: return
        val newSpeed = speed
        // Only Imperial is converted, and any other unit system passes the value through as given.
        context.setSpeed(if (unitSystem == UnitSystem.Imperial) {
            newSpeed.mphToMps().toFloat()
        } else {
            newSpeed
        })
    }
}
