/*
 * RxJava mapping function that turns an Aircraft into its flightMode stream, suited to operators
 * that take a function returning an ObservableSource, such as switchMap.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.model.FlightMode
import com.selbenex.pilotkit.model.aircraft.Aircraft
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object FlightModeMapper : Function<Aircraft, ObservableSource<FlightMode>> {
    override fun apply(t: Aircraft): ObservableSource<FlightMode> = t.flightMode
}
