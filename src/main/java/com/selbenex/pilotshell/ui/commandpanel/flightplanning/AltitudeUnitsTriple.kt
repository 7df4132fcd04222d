/*
 * Flattens a Units value into a triple of unit system, metric value and imperial value, in that
 * order, for consumers that destructure it.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.model.storage.UnitSystem

import io.reactivex.rxjava3.functions.Function

internal object AltitudeUnitsTriple : Function<FlightPlanViewModel.Units, Triple<UnitSystem, Float, Float>> {

    override fun apply(units: FlightPlanViewModel.Units): Triple<UnitSystem, Float, Float> {

        return Triple(units.unitSystem, units.metric, units.imperial)

    }

}
