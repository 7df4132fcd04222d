/*
 * Maps an optional flight-plan edit context to its flightTime stream; an empty context leaves
 * orNever to supply the returned source, as in FlightPlanDroneMapper.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanEditContext
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object FlightTimeMapper
    : Function<Optional<FlightPlanEditContext>, ObservableSource<Optional<Float>>> {
    override fun apply(t: Optional<FlightPlanEditContext>): ObservableSource<Optional<Float>> =
        t.value?.flightTime.orNever()
}
