/*
 * Accepts an optional float only when it holds a value, so a !! unwrap can follow.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional

import io.reactivex.rxjava3.functions.Predicate

object SpecialPredicate13 : Predicate<Optional<Float>> {
    override fun test(it: Optional<Float>) = it.hasValue()
}
