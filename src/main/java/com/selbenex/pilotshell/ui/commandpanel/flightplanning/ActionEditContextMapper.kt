/*
 * Unwraps the stream of action edit contexts that a flight plan edit context already carries, so
 * an RxJava chain can switch to it.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanEditContext

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object ActionEditContextMapper : Function<FlightPlanEditContext, ObservableSource<out Optional<FlightActionEditContext>>> {

    override fun apply(edit: FlightPlanEditContext): ObservableSource<out Optional<FlightActionEditContext>> {

        // The stream is returned as it is, so subscribers see every Optional it emits, including
        // empty ones.
        return edit.context

    }
}
