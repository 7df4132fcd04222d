package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.metersToFeet

import io.reactivex.rxjava3.functions.Function

import kotlin.Pair

private object WidthToUnitsMapper : Function<Pair<UnitSystem, Float?>, FlightPlanViewModel.Units> {

    override fun apply(pair: Pair<UnitSystem, Float?>): FlightPlanViewModel.Units {
        val (unitSystem, meters) = pair

        // `meters!!` is evaluated before `imperial`, which lets `metersToFeet` take the smart-cast
        // non-null value. Keep this argument order.
        return FlightPlanViewModel.Units(
            unitSystem = unitSystem,
            metric = meters!!,
            imperial = meters.metersToFeet().value.toFloat()
        )
    }
}
