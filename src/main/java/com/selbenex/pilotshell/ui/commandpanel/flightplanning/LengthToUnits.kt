/*
 * Wraps a unit system and a length taken as meters into FlightPlanViewModel.Units, adding the feet
 * equivalent from metersToFeet.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.metersToFeet
import io.reactivex.rxjava3.functions.Function

internal object LengthToUnits : Function<Pair<UnitSystem, Float?>, FlightPlanViewModel.Units> {
    override fun apply(t: Pair<UnitSystem, Float?>): FlightPlanViewModel.Units {
        val (us, length) = t

        // `!!` throws on a null length, so filter with LengthNonNull first.
        return FlightPlanViewModel.Units(us, length!!, length.metersToFeet().value.toFloat())
    }
}
