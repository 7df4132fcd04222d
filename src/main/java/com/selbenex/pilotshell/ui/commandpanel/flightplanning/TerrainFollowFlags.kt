/*
 * Picks the terrainFollowEnabled stream from two optional edit contexts, preferring the second
 * whenever it holds a value. Only SAR and survey contexts supply a stream, so an orbit context,
 * any other type, or two empty entries fall to a single empty Optional.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SarActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SurveyActionContext

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Destructuring needs a list of at least two entries; any entries after the second are ignored.
 */
internal object TerrainFollowFlags : Function<List<Optional<FlightActionEditContext>>, ObservableSource<out Optional<Boolean?>>> {
    override fun apply(list: List<Optional<FlightActionEditContext>>) =
        list.let { (optional, second) ->
            // The second context takes precedence over the first one
            val flightAction = second.value ?: optional.value
            when (flightAction) {
                is SarActionContext -> flightAction.terrainFollowEnabled
                is SurveyActionContext -> flightAction.terrainFollowEnabled
                else -> Observable.just(Optional<Boolean>())
            }
        }
}
