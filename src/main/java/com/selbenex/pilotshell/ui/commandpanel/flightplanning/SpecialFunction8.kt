/*
 * Unwraps an optional boolean with !!, so an empty optional throws NullPointerException here.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional

import io.reactivex.rxjava3.functions.Function

object SpecialFunction8 : Function<Optional<Boolean>, Boolean> {
    override fun apply(it: Optional<Boolean>) = it.value!!
}
