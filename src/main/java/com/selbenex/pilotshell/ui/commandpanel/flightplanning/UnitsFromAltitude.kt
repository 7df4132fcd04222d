/*
 * Builds a Units value from an altitude in metres and the chosen unit system. It stores both the
 * metric value and its conversion to feet.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.metersToFeet

import io.reactivex.rxjava3.functions.Function

internal object UnitsFromAltitude : Function<Pair<Float, UnitSystem>, FlightPlanViewModel.Units> {

    override fun apply(pair: Pair<Float, UnitSystem>): FlightPlanViewModel.Units {

        val altitudeMeters = pair.first

        val unitSystem = pair.second

        // The value of the feet conversion is narrowed to Float. For example, 100 m gives about
        // 328.08 ft.
        return FlightPlanViewModel.Units(unitSystem, altitudeMeters, altitudeMeters.metersToFeet().value.toFloat())

    }

}
