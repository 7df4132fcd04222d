/*
 * Reports whether the optional flight plan context holds a FlightPlanExecutionContext. An empty
 * Optional gives a null value, and an is check on null is false.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanExecutionContext

import io.reactivex.rxjava3.functions.Function

internal object SupportedIsExecutionContext : Function<Optional<FlightPlanContext>, Boolean> {
    override fun apply(it: Optional<FlightPlanContext>) = it.value is FlightPlanExecutionContext
}
