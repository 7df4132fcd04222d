/*
 * Tells whether the current flight action context is a home action. For an empty Optional, value
 * is null, and the is check on null yields false.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.HomeActionExecutionContext

import io.reactivex.rxjava3.functions.Function

object HomeActionContextSelector : Function<Optional<FlightActionExecutionContext>, Boolean> {
    override fun apply(it: Optional<FlightActionExecutionContext>): Boolean {
        return it.value is HomeActionExecutionContext
    }
}
