/*
 * Combines an optional length with the unit system into the pair shape that LengthNonNull and
 * LengthToUnits take; an empty Optional becomes a null length.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.storage.UnitSystem
import io.reactivex.rxjava3.functions.BiFunction

internal object LengthWithUnitSystem : BiFunction<Optional<Float>, UnitSystem, Pair<UnitSystem, Float?>> {
    override fun apply(t: Optional<Float>, u: UnitSystem): Pair<UnitSystem, Float?> {
        val (length) = t

        return u to length
    }
}
