/*
 * Builds FlightPlanViewModel.Units from a speed and unit system. The incoming speed is kept as the
 * metric value, and the result of mpsToMph, narrowed to Float, becomes the imperial value.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.mpsToMph

import io.reactivex.rxjava3.functions.Function

import kotlin.Pair

internal object UnitsFromSpeed : Function<Pair<Float, UnitSystem>, FlightPlanViewModel.Units> {
    override fun apply(pair: Pair<Float, UnitSystem>) = pair.let { (speed, unitSystem) ->
        FlightPlanViewModel.Units(
            unitSystem = unitSystem,
            metric = speed,
            imperial = speed.mpsToMph().toFloat()
        )
    }
}
