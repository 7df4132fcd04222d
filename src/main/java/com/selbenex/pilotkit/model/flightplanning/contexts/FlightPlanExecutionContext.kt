/*
 * Running view of a flight plan. It adds an observable execution state, streams for the current
 * action, the current action's state and the next action, a fixed home action and a terrain
 * following stream. select, play and stop return Completables that signal completion or error.
 * edit returns a FlightPlanEditContext.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.ecs.TerrainFollow
import com.selbenex.pilotkit.model.flightplanning.enums.FlightPlanExecutionState

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface FlightPlanExecutionContext : FlightPlanContext {
    val state: Observable<FlightPlanExecutionState>

    val nextAction: Observable<Optional<FlightActionExecutionContext>>
    val homeAction: FlightActionExecutionContext

    val hasBeenStarted: Boolean

    /**
     * Synchronous list of the execution contexts, while actions is their Observable form.
     */
    val actionContexts: List<FlightActionExecutionContext>
    override val actions: Observable<out Optional<List<FlightActionExecutionContext>>>

    val currentAction: Observable<Optional<FlightActionExecutionContext>>
    val currentActionState: Observable<Optional<FlightActionExecutionState>>

    /// Emits the terrain following setting of the executing plan.
    val terrainFollow: Observable<TerrainFollow>

    fun select(): Completable

    fun play(): Completable

    fun stop(): Completable

    fun setAction(action: FlightActionExecutionContext)

    fun edit(): FlightPlanEditContext
}
