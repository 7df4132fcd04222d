package com.selbenex.pilotkit.manager.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.ecs.TerrainFollow
import com.selbenex.pilotkit.model.flightplanning.FlightPlan
import com.selbenex.pilotkit.model.flightplanning.FlightPlanAlert
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SupportedFlightActions
import com.selbenex.pilotkit.model.flightplanning.enums.FlightPlanExecutionState
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

class EmptyFlightPlanManager : FlightPlanManager {
    /**
     * `Observable.just` emits this single value and then completes, unlike the base manager's
     * subjects, which stay open.
     */
    override val context: Observable<Optional<FlightPlanExecutionContext?>> = Observable.just(Optional(null))
    override val state: Observable<FlightPlanExecutionState> = Observable.just(FlightPlanExecutionState.Idle())
    override val terrainFollow = BehaviorRelay.createDefault(TerrainFollow.default)

    override fun getSupportedFlightActions(): SupportedFlightActions =
        SupportedFlightActions.none

    override fun isSupportedConfiguration(): Boolean = false

    /**
     * The plan is ignored, so no context is ever loaded.
     */
    override fun setContext(flightPlan: FlightPlan?): FlightPlanExecutionContext? {
        return null
    }

    override fun getLoadedContext(): FlightPlanExecutionContext? {
        return null
    }

    override fun validate(flightPlan: FlightPlan?): FlightPlanAlert? {
        // Returning null means every plan, even a null one, passes validation here.
        return null
    }

    override fun play(): Completable {
        // The `Completable` fails with `UnsupportedOperationException` only once it is subscribed;
        // nothing is thrown at call time.
        return Completable.error(UnsupportedOperationException())
    }

    override fun stop(): Completable {
        return Completable.error(UnsupportedOperationException())
    }

    /**
     * There are no subscriptions or subjects to release, so this has nothing to do.
     */
    override fun destroy() {}
}
