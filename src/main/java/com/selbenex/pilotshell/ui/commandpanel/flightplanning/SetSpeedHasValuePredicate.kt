/*
 * Accepts an optional float only when it holds a value, which the later !! unwrap requires.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional

import io.reactivex.rxjava3.functions.Predicate

object SetSpeedHasValuePredicate : Predicate<Optional<Float>> {
    override fun test(it: Optional<Float>) = it.hasValue()
}
