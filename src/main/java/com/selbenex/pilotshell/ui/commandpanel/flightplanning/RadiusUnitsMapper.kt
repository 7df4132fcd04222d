/*
 * Builds FlightPlanViewModel.Units from a unit system and a radius, storing the radius both
 * unchanged and converted from meters to feet.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.metersToFeet
import io.reactivex.rxjava3.functions.Function

internal object RadiusUnitsMapper : Function<Pair<UnitSystem, Float>, FlightPlanViewModel.Units> {

    override fun apply(pair: Pair<UnitSystem, Float>): FlightPlanViewModel.Units {
        val (unitSystem, radius) = pair
        // The metric slot keeps the input as it is, so the radius must already be in meters.
        return FlightPlanViewModel.Units(unitSystem, radius, radius.metersToFeet().value.toFloat())
    }
}
