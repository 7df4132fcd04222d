/*
 * Extracts the capture distance stream from an action edit context, but only when that context is
 * a survey action.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.orNullOptional
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SurveyActionEditContext

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object CaptureDistanceMapper : Function<Optional<out FlightActionEditContext>, ObservableSource<out Optional<Float>>> {

    /**
     * Any other action type, or an empty Optional, leaves a null receiver for orNullOptional. An
     * empty result downstream can be turned into 1 by CaptureDistanceDefault.
     */
    override fun apply(optional: Optional<out FlightActionEditContext>): ObservableSource<out Optional<Float>> =

        (optional.value as? SurveyActionEditContext)?.captureDistance.orNullOptional()

}
