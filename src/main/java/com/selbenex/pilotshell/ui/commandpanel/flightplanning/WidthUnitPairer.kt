/*
 * Combines an optional width with the unit system into a pair, with the units first and the width
 * unwrapped by `component1` second.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.storage.UnitSystem

import io.reactivex.rxjava3.functions.BiFunction

import kotlin.Pair

private object WidthUnitPairer : BiFunction<Optional<Float>, UnitSystem, Pair<UnitSystem, Float?>> {

    override fun apply(optional: Optional<Float>, units: UnitSystem) = units to optional.component1()
}
