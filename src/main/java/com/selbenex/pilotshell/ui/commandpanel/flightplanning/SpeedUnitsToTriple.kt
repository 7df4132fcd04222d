/*
 * Flattens the view model's units into a triple holding, in order, the unit system, the metric
 * value and the imperial value.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.model.storage.UnitSystem

import io.reactivex.rxjava3.functions.Function

import kotlin.Triple

internal object SpeedUnitsToTriple : Function<FlightPlanViewModel.Units, Triple<UnitSystem, Float, Float>> {
    override fun apply(it: FlightPlanViewModel.Units) = Triple(it.unitSystem, it.metric, it.imperial)
}
