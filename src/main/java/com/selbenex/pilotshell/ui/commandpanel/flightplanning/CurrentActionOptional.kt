/*
 * Maps an optional plan context to a stream of the action that is currently executing. The list
 * mapper uses this stream to mark current and passed items.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.orNullOptional
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanExecutionContext

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object CurrentActionOptional : Function<Optional<out FlightPlanContext>, ObservableSource<out Optional<FlightActionExecutionContext>>> {

    override fun apply(optional: Optional<out FlightPlanContext>): ObservableSource<out Optional<FlightActionExecutionContext>> {

        // Only an execution context has a current action. A plan context that is only being
        // edited, or an empty Optional, makes this null, and orNullOptional then provides the
        // stream for that case.
        val currentActionOptional = (optional.value as? FlightPlanExecutionContext)?.currentAction

        return currentActionOptional.orNullOptional()

    }
}
