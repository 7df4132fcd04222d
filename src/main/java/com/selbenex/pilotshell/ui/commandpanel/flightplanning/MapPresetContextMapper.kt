/*
 * Maps an optional flight-plan edit context to the stream of its action edit context. An empty
 * plan context gives a null receiver, and orNullOptional then supplies the returned source, unlike
 * the orNever fallback in FlightTimeMapper.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.orNullOptional
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanEditContext
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object MapPresetContextMapper
    : Function<Optional<FlightPlanEditContext>, ObservableSource<Optional<FlightActionEditContext>>> {
    override fun apply(t: Optional<FlightPlanEditContext>): ObservableSource<Optional<FlightActionEditContext>> =
        t.value?.context.orNullOptional()
}
