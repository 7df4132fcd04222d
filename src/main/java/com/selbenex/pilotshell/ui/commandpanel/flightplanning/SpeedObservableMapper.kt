/*
 * Turns an optional edit context into a stream of plain speed values, reading speed only when the
 * context is a FlightActionContext.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.orNullOptional
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object SpeedObservableMapper : Function<Optional<FlightActionEditContext>, ObservableSource<Float>> {
    /**
     * Whatever orNullOptional yields is filtered by SpeedPresentPredicate, so empty Optionals are
     * dropped before SpeedUnwrapFunction unwraps the remaining ones.
     */
    override fun apply(it: Optional<FlightActionEditContext>) =
        (it.value as? FlightActionContext)?.speed
            .orNullOptional()
            .filter(SpeedPresentPredicate)
            .map(SpeedUnwrapFunction)
}
