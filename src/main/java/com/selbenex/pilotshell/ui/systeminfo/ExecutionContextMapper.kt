/*
 * Narrows an optional flight plan context to the execution kind: the unwrapped context is
 * safe-cast, so a null context or any other context type wraps null.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanExecutionContext

import io.reactivex.rxjava3.functions.Function

object ExecutionContextMapper : Function<Optional<out FlightPlanContext>, Optional<FlightPlanExecutionContext>> {
    override fun apply(maybeContext: Optional<out FlightPlanContext>): Optional<FlightPlanExecutionContext>
            = Optional(maybeContext.component1() as? FlightPlanExecutionContext)
}
