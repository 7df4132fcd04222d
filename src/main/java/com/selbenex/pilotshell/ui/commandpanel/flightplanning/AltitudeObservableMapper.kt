/*
 * Turns an optional action edit context into a stream that emits only the altitude values that are
 * present, as plain floats.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.orNullOptional
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object AltitudeObservableMapper : Function<Optional<out FlightActionEditContext>, ObservableSource<out Float>> {

    override fun apply(optional: Optional<out FlightActionEditContext>): ObservableSource<out Float> {

        // Only a FlightActionContext has an altitude, so any other edit context, or an empty
        // Optional, gives orNullOptional a null receiver. AltitudeValuePredicate filters out empty
        // Optionals before AltitudeValueMapper unwraps them, so the assertion in that mapper does
        // not meet an empty one in this chain.
        return (optional.value as? FlightActionContext)?.altitude.orNullOptional()

            .filter(AltitudeValuePredicate)

            .map(AltitudeValueMapper)

    }

}
