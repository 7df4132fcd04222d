/*
 * Tells whether a flight plan run has been started. An empty Optional, or a missing context, falls
 * back to false through the elvis default.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanExecutionContext

import io.reactivex.rxjava3.functions.Function

object StartedContextSelector : Function<Optional<FlightPlanExecutionContext>, Boolean> {
    override fun apply(it: Optional<FlightPlanExecutionContext>): Boolean {
        return it.value?.hasBeenStarted ?: false
    }
}
