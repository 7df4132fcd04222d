/*
 * Turns an execution context into missions; the returned Single and the list entries may be null.
 */
package com.selbenex.pilotkit.model.flightplanning.missions

import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanExecutionContext
import io.reactivex.rxjava3.core.Single

interface MissionBuilder<T : FlightPlanExecutionContext> {
    fun build(context: T): Single<out List<Mission?>>?
}
