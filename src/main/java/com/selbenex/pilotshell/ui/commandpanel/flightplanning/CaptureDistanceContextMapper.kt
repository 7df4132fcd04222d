/*
 * Maps an optional plan edit context to its stream of action edit contexts. An empty Optional is
 * handed on as null rather than dereferenced.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.orNullOptional
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanEditContext

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object CaptureDistanceContextMapper : Function<Optional<out FlightPlanEditContext>, ObservableSource<out Optional<FlightActionEditContext>>> {

    /**
     * Unlike ActionEditContextMapper, this takes an Optional plan. The safe call means an empty
     * input gives orNullOptional a null receiver.
     */
    override fun apply(optional: Optional<out FlightPlanEditContext>): ObservableSource<out Optional<FlightActionEditContext>> =

        optional.value?.context.orNullOptional()

}
