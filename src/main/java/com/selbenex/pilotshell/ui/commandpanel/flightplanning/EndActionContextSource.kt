/*
 * Maps a FlightPlanEditContext to its context observable, which emits optional action edit
 * contexts, for use as a flatMap-style Rx mapper.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanEditContext

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

private object EndActionContextSource : Function<FlightPlanEditContext, ObservableSource<out Optional<FlightActionEditContext>>> {
    /**
     * Returns the stream as is, without filtering, so empty Optionals still reach downstream code.
     */
    override fun apply(it: FlightPlanEditContext): ObservableSource<out Optional<FlightActionEditContext>> =
        it.context
}
