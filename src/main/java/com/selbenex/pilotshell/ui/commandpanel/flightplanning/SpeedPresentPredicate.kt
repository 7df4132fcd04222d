/*
 * Passes only speed Optionals that hold a value, so SpeedUnwrapFunction can unwrap them without a
 * null check.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional

import io.reactivex.rxjava3.functions.Predicate

internal object SpeedPresentPredicate : Predicate<Optional<Float>> {
    override fun test(it: Optional<Float>) = it.hasValue()
}
