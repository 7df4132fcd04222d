/*
 * Unwraps an optional float with !!, so an empty optional throws NullPointerException here.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional

import io.reactivex.rxjava3.functions.Function

object SetWidthValueFunction : Function<Optional<Float>, Float> {
    override fun apply(it: Optional<Float>) = it.value!!
}
