package com.selbenex.pilotkit.manager.flightplanning

import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.ecs.TerrainFollow
import com.selbenex.pilotkit.model.flightplanning.FlightPlan
import com.selbenex.pilotkit.model.flightplanning.FlightPlanAlert
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SupportedFlightActions
import com.selbenex.pilotkit.model.flightplanning.enums.FlightPlanExecutionState
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

/**
 * The core interface for which to interact with any flight plan execution
 */
interface FlightPlanManager : Destroyable {
    /**
     * A receiver for the currently executing context
     */
    val context: Observable<Optional<FlightPlanExecutionContext?>>

    /**
     * An observable of the state for the currently executing context.
     */
    val state: Observable<FlightPlanExecutionState>

    /**
     * Gets which flight actions are supported within the manager
     */
    fun getSupportedFlightActions(): SupportedFlightActions

    /**
     * An observable of the near real time terrain following data
     */
    val terrainFollow: Observable<TerrainFollow>

    /**
     * Gets the loaded context.
     */
    fun getLoadedContext(): FlightPlanExecutionContext?

    /**
     * Gets a boolean value indicating whether or not the [FlightPlanManager]
     * is compatible with the current system state.
     */
    fun isSupportedConfiguration(): Boolean

    /**
     * Resumes the flight plan, or starts a new one
     */
    fun play(): Completable

    /**
     * Loads an execution context for the specified flight plan.
     *
     * @return the context that has been loaded, or null if an execution context
     * could not be constructed.
     */
    fun setContext(flightPlan: FlightPlan?): FlightPlanExecutionContext?

    /**
     * Stops the currently executing context
     */
    fun stop(): Completable

    /**
     * Validates a flight plan
     * @return a validation indicating whether or not there is an issue with the
     * [FlightPlan] preventing it from being loaded, or returns null if there
     * are no issues at all.
     */
    fun validate(flightPlan: FlightPlan?): FlightPlanAlert?
}
