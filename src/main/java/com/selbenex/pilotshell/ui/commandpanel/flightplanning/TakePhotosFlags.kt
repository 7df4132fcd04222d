/*
 * Picks the takePhotos stream of the relevant action context from two optional edit contexts. The
 * second context wins whenever it holds a value. Survey, orbit and SAR contexts supply their own
 * stream, while any other type, or two empty entries, give a single empty Optional.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.OrbitActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SarActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SurveyActionContext

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * The list must have at least two entries, because destructuring reads component2; any entries
 * after the second are ignored.
 */
internal object TakePhotosFlags : Function<List<Optional<FlightActionEditContext>>, ObservableSource<out Optional<Boolean?>>> {
    override fun apply(list: List<Optional<FlightActionEditContext>>) =
        list.let { (optional, second) ->
            // The second context takes precedence over the first one
            val flightAction = second.value ?: optional.value
            when (flightAction) {
                is SurveyActionContext -> flightAction.takePhotos
                is OrbitActionContext -> flightAction.takePhotos
                is SarActionContext -> flightAction.takePhotos
                else -> Observable.just(Optional<Boolean>())
            }
        }
}
