/*
 * RxJava function that maps a flight plan edit context to the observable source held in its
 * `context` property, which emits optional action edit contexts; it builds no stream itself.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanEditContext

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

private object UpdateClickedContextMapper : Function<FlightPlanEditContext,
    ObservableSource<Optional<FlightActionEditContext>>> {

    override fun apply(editContext: FlightPlanEditContext) = editContext.context
}
