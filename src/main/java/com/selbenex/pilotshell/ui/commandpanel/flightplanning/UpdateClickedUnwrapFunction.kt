/*
 * Unwraps a click Optional with !!, so an empty input throws; it belongs after
 * UpdateClickedPresentPredicate.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional

import io.reactivex.rxjava3.functions.Function

internal object UpdateClickedUnwrapFunction : Function<Optional<Unit>, Unit> {
    override fun apply(it: Optional<Unit>) = it.value!!
}
