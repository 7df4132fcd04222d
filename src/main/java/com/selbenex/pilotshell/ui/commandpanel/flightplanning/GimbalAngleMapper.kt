/*
 * Chooses the gimbal angle stream for the action context being edited: survey, orbit and SAR
 * contexts each supply their own stream.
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
 * Any other context type, or an empty input, gets Observable.just of an empty Optional, which
 * emits that one value and completes, so subscribers receive a value instead of waiting.
 */
internal object GimbalAngleMapper
    : Function<Optional<FlightActionEditContext>, ObservableSource<out Optional<Int?>>> {
    // OrbitActionContext exposes its angle stream as gimbalAngleStream.
    override fun apply(t: Optional<FlightActionEditContext>): ObservableSource<out Optional<Int?>> =
        when (val c = t.value) {
            is SurveyActionContext -> c.gimbalAngle
            is OrbitActionContext -> c.gimbalAngleStream
            is SarActionContext -> c.gimbalAngle
            else -> Observable.just(Optional<Int>())
        }
}
