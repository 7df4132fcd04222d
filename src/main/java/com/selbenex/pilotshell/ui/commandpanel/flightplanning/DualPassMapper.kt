/*
 * Switches an optional action edit context to its dualPass stream, but only for a
 * LineSearchActionContext.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.orNullOptional
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.LineSearchActionContext
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object DualPassMapper
    : Function<Optional<FlightActionEditContext>, ObservableSource<Optional<Boolean>>> {
    // Any other context type, or an empty input, falls to the null branch, so the returned source
    // is whatever orNullOptional builds for null.
    override fun apply(t: Optional<FlightActionEditContext>): ObservableSource<Optional<Boolean>> =
        when (val c = t.value) {
            is LineSearchActionContext -> c.dualPass
            else -> null
        }.orNullOptional()
}
