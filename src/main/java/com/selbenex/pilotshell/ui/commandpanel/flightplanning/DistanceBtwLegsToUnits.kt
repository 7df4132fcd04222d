/*
 * Builds a FlightPlanViewModel.Units from a unit system and a distance taken as meters, carrying
 * the meter value and its feet conversion.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.metersToFeet
import io.reactivex.rxjava3.functions.Function

internal object DistanceBtwLegsToUnits : Function<Pair<UnitSystem, Float?>, FlightPlanViewModel.Units> {
    override fun apply(t: Pair<UnitSystem, Float?>): FlightPlanViewModel.Units {
        val (us, distanceBtwLegs) = t

        // `!!` throws NullPointerException on a null distance, so this must run only after a
        // non-null filter such as DistanceBtwLegsNonNull.
        return FlightPlanViewModel.Units(us, distanceBtwLegs!!, distanceBtwLegs.metersToFeet().value.toFloat())
    }
}
