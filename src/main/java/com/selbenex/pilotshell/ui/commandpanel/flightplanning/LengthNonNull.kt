/*
 * Filter that passes a unit-system and length pair only when the length is present, guarding the
 * `!!` in LengthToUnits.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.model.storage.UnitSystem
import io.reactivex.rxjava3.functions.Predicate

internal object LengthNonNull : Predicate<Pair<UnitSystem, Float?>> {
    override fun test(t: Pair<UnitSystem, Float?>): Boolean {
        val (_, length) = t

        return length != null
    }
}
