/*
 * RxJava filter that passes a unit-system and distance pair only when the distance is present,
 * guarding the `!!` in DistanceBtwLegsToUnits.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.model.storage.UnitSystem
import io.reactivex.rxjava3.functions.Predicate

internal object DistanceBtwLegsNonNull : Predicate<Pair<UnitSystem, Float?>> {
    override fun test(t: Pair<UnitSystem, Float?>): Boolean {
        val (_, distanceBtwLegs) = t

        return distanceBtwLegs != null
    }
}
