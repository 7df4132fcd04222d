/*
 * Maps an optional flight-plan edit context to the stream of its drone.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.model.flightplanning.FlightPlanDrone
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanEditContext
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object FlightPlanDroneMapper
    : Function<Optional<FlightPlanEditContext>, ObservableSource<Optional<FlightPlanDrone>>> {
    // An empty context gives a null receiver here, and orNever then supplies the returned source
    // instead of the drone stream.
    override fun apply(t: Optional<FlightPlanEditContext>): ObservableSource<Optional<FlightPlanDrone>> =
        t.value?.drone.orNever()
}
