/*
 * Maps an optional plan context to the stream of its drone, using orNever instead of the
 * orNullOptional used by the other mappers here.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.model.flightplanning.FlightPlanDrone
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanContext

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object FlightPlanDroneOrNever : Function<Optional<out FlightPlanContext>, ObservableSource<out Optional<FlightPlanDrone>>> {

    override fun apply(optional: Optional<out FlightPlanContext>): ObservableSource<out Optional<FlightPlanDrone>> {
        // An empty plan Optional makes this null, and orNever on that null receiver decides what
        // the resulting stream does.
        val droneOptional = optional.value?.drone
        return droneOptional.orNever()
    }
}
