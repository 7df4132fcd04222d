/*
 * Picks the map preset stream from two optional action contexts: when the chosen context is a
 * SurveyActionContext its mapPreset stream is returned, and otherwise orNullOut handles the null.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.orNullOut
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SurveyActionContext
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionMapPreset
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object MapPresetMapper
    : Function<
    List<Optional<FlightActionEditContext>>,
    ObservableSource<out Optional<FlightActionMapPreset?>>
> {
    override fun apply(
        t: List<Optional<FlightActionEditContext>>
    ): ObservableSource<out Optional<FlightActionMapPreset?>> = with(t) {
        // List destructuring reads only elements 0 and 1: a list shorter than two throws
        // IndexOutOfBoundsException, and any further elements are ignored.
        val (ai, pi) = this

        // The second context takes precedence over the first
        when (val c = pi.value ?: ai.value) {
            is SurveyActionContext -> c.mapPreset
            else -> null
        }.orNullOut()
    }
}
