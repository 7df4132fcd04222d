/*
 * Maps an optional action edit context to an observable source of its optional width, which only
 * line search and parallel search contexts carry.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.orNullOptional
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.LineSearchActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.ParallelSearchActionContext

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

private object WidthSourceMapper : Function<Optional<FlightActionEditContext>, ObservableSource<Optional<Float>>> {

    override fun apply(optional: Optional<FlightActionEditContext>): ObservableSource<Optional<Float>> {
        val (actionContext) = optional

        // Any other context type, or no context at all, falls to `else` and gives a null width.
        val width = when(actionContext) {
            is LineSearchActionContext -> actionContext.width
            is ParallelSearchActionContext -> actionContext.width
            else -> null
        }

        // A null width also goes through `orNullOptional`, so an observable source is returned in
        // every case.
        return width.orNullOptional()
    }
}
