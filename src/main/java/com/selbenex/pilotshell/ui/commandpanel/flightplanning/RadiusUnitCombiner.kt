/*
 * Pairs a radius with a unit system, putting the unit system first, which is the order
 * RadiusUnitsMapper destructures.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.model.storage.UnitSystem
import io.reactivex.rxjava3.functions.BiFunction

internal object RadiusUnitCombiner : BiFunction<Float, UnitSystem, Pair<UnitSystem, Float>> {

    override fun apply(radius: Float, unitSystem: UnitSystem) = unitSystem to radius
}
