/*
 * Builds this platform's missions from an execution context and emits the whole list at once
 * through an RxJava Single.
 */
package com.selbenex.dji5system.model.flightplanning

import com.selbenex.pilotkit.model.flightplanning.missions.Mission
import com.selbenex.pilotkit.model.flightplanning.missions.MissionBuilder
import io.reactivex.rxjava3.core.Single

interface Dji5MissionBuilder : MissionBuilder<Dji5FlightPlanExecutionContext> {
    override fun build(context: Dji5FlightPlanExecutionContext): Single<out List<Mission>>
}
