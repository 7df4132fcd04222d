/*
 * Unwraps an optional boolean with !!, so an empty optional throws a NullPointerException here.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional

import io.reactivex.rxjava3.functions.Function

object SetTerrainFollowEnabledValueFunction : Function<Optional<Boolean>, Boolean> {
    override fun apply(it: Optional<Boolean>) = it.value!!
}
