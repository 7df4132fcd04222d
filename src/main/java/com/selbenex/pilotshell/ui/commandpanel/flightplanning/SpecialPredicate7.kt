/*
 * Accepts an optional boolean only when it holds a value, so a !! unwrap can follow.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional

import io.reactivex.rxjava3.functions.Predicate

object SpecialPredicate7 : Predicate<Optional<Boolean>> {
    override fun test(it: Optional<Boolean>) = it.hasValue()
}
