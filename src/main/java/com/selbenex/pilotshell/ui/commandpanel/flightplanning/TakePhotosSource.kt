/*
 * Extracts the action edit context from an optional flight plan edit context as an Optional
 * stream. When the plan context is absent, ?. gives null, and that null is passed to
 * orNullOptional.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.orNullOptional
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanEditContext

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object TakePhotosSource : Function<Optional<FlightPlanEditContext>, ObservableSource<Optional<FlightActionEditContext>>> {
    override fun apply(it: Optional<FlightPlanEditContext>) =
        it.value?.context.orNullOptional()
}
