/*
 * Maps an optional action edit context to its length stream when it is a
 * ParallelSearchActionContext.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.orNullOptional
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.ParallelSearchActionContext
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object LengthMapper
    : Function<Optional<FlightActionEditContext>, ObservableSource<Optional<Float>>> {
    // The safe cast turns any other context type, and an empty input, into null, which
    // orNullOptional then converts into the returned source.
    override fun apply(t: Optional<FlightActionEditContext>): ObservableSource<Optional<Float>> =
        (t.value as? ParallelSearchActionContext)?.length.orNullOptional()
}
