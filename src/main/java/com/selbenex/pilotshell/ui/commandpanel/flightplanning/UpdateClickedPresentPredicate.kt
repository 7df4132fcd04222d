/*
 * Lets through only click Optionals that hold a value, so UpdateClickedUnwrapFunction can unwrap
 * them without failing.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional

import io.reactivex.rxjava3.functions.Predicate

internal object UpdateClickedPresentPredicate : Predicate<Optional<Unit>> {
    override fun test(it: Optional<Unit>) = it.hasValue()
}
