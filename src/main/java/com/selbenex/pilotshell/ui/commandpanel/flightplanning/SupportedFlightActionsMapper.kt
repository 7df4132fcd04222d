/*
 * Maps an optional flight plan context to a Boolean stream that tells whether an execution context
 * is currently in the Selecting state.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanExecutionContext

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object SupportedFlightActionsMapper : Function<Optional<FlightPlanContext>, ObservableSource<Boolean>> {
    /**
     * An execution context's state stream is mapped through SupportedStateSelecting. Any other
     * context type, or an empty Optional, makes as? give null, which yields a single false.
     */
    override fun apply(optional: Optional<FlightPlanContext>) =
        (optional.value as? FlightPlanExecutionContext)
            ?.run { state.map(SupportedStateSelecting) }
            ?: Observable.just(false)
}
