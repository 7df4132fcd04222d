/*
 * Extracts the stream of distances between legs from an action edit context, but only when that
 * context is a parallel search action.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.orNullOptional
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.ParallelSearchActionContext

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object DistanceBetweenLegsMapper : Function<Optional<out FlightActionEditContext>, ObservableSource<out Optional<Float>>> {

    /**
     * The safe cast means other action types and an empty Optional cannot fail the cast; they give
     * orNullOptional a null receiver instead.
     */
    override fun apply (optional: Optional<out FlightActionEditContext>): ObservableSource<out Optional<Float>> =

        (optional.value as? ParallelSearchActionContext)?.distanceBtwLegs.orNullOptional()

}
