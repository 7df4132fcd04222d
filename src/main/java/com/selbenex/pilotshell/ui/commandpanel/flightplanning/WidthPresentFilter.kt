/*
 * RxJava predicate that keeps a unit-system and width pair only when its width is non-null.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.model.storage.UnitSystem

import io.reactivex.rxjava3.functions.Predicate

import kotlin.Pair

private object WidthPresentFilter : Predicate<Pair<UnitSystem, Float?>> {

    override fun test(pair: Pair<UnitSystem, Float?>) = pair.second != null
}
