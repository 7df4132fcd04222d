/*
 * Unpacks FlightPlanViewModel.Units into a triple of unit system, metric value and imperial value,
 * in that order.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.model.storage.UnitSystem
import io.reactivex.rxjava3.functions.Function

internal object RadiusMapper : Function<FlightPlanViewModel.Units, Triple<UnitSystem, Float, Float>> {

    override fun apply(it: FlightPlanViewModel.Units) = Triple(it.unitSystem, it.metric, it.imperial)
}
