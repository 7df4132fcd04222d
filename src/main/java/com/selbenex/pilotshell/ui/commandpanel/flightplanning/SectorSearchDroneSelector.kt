package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.orEmpty
import com.selbenex.pilotkit.model.flightplanning.FlightPlanDrone
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanEditContext
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Selects [FlightPlanEditContext.drone] of the present [FlightPlanEditContext], falling back
 * to `orEmpty` when no context is present.
 */
internal object SectorSearchDroneSelector : Function<Optional<out FlightPlanEditContext>, ObservableSource<out Optional<FlightPlanDrone>>> {

    /**
     * An empty Optional makes the safe call yield null, so orEmpty receives null and no exception
     * is raised for a missing context.
     */
    override fun apply(it: Optional<out FlightPlanEditContext>) = it.value?.drone.orEmpty()
}
