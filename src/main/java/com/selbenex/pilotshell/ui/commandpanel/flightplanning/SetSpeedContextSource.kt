/*
 * Maps a flight plan edit context to its context stream, typed as an observable of optional flight
 * action edit contexts.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanEditContext

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object SetSpeedContextSource :
    Function<FlightPlanEditContext, ObservableSource<out Optional<FlightActionEditContext>>> {
    /**
     * Generic arguments are erased at runtime, so the cast checks only that the value is an
     * ObservableSource.
     */
    override fun apply(it: FlightPlanEditContext) =
        it.context as ObservableSource<out Optional<FlightActionEditContext>>
}
