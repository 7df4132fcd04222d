/*
 * Maps an optional flight plan context to the stream of its action list.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.orNullOut
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanContext

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object ActionsOrNullOut : Function<Optional<out FlightPlanContext>, ObservableSource<out Optional<List<FlightActionContext>?>>> {

    override fun apply(optional: Optional<out FlightPlanContext>): ObservableSource<out Optional<List<FlightActionContext>?>> {

        // An empty plan Optional gives null here, so orNullOut is called on a null receiver, and
        // that extension decides what the stream emits in that case.
        val actionsOptional = optional.value?.actions

        return actionsOptional.orNullOut()

    }
}
