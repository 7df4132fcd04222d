/*
 * Pairs an optional distanceBtwLegs value with the current unit system as an RxJava combiner, so
 * an empty Optional becomes a null second element.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.storage.UnitSystem
import io.reactivex.rxjava3.functions.BiFunction

internal object DistanceBtwLegsCombiner : BiFunction<Optional<Float>, UnitSystem, Pair<UnitSystem, Float?>> {
    override fun apply(t: Optional<Float>, u: UnitSystem): Pair<UnitSystem, Float?> {
        // Unwrapped to Float?, so an empty input reaches the pair as null and is not an error
        // here.
        val (distanceBtwLegs) = t

        return u to distanceBtwLegs
    }
}
