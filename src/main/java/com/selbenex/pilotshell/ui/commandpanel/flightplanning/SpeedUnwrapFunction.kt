/*
 * Unwraps a speed Optional with !!, so an empty input throws; it must follow
 * SpeedPresentPredicate.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional

import io.reactivex.rxjava3.functions.Function

internal object SpeedUnwrapFunction : Function<Optional<Float>, Float> {
    override fun apply(it: Optional<Float>) = it.value!!
}
