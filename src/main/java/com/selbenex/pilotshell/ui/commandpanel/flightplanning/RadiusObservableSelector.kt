/*
 * Picks the radius source for the current edit context. Orbit and sector search contexts supply
 * their own streams, and any other context or an empty Optional falls back to an empty Optional.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.OrbitActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SectorSearchActionContext
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object RadiusObservableSelector : Function<Optional<out FlightActionEditContext>, ObservableSource<out Optional<Float>>> {

    /**
     * The two contexts expose their streams under different members, radiusStream and radius. The
     * fallback emits one Optional holding null and then completes.
     */
    override fun apply(optional: Optional<out FlightActionEditContext>): ObservableSource<out Optional<Float>> = when (val actionContext = optional.value) {
        is OrbitActionContext -> actionContext.radiusStream
        is SectorSearchActionContext -> actionContext.radius
        else -> Observable.just(Optional(null))
    }
}
