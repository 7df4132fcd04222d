/*
 * Adds execution tracking to the common read side: status and stop-point selection streams, a
 * mutable sub-step with its own stream, and export back to a FlightPlanAction.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

import com.selbenex.pilotkit.model.flightplanning.FlightPlanAction

import io.reactivex.rxjava3.core.Observable

interface FlightActionExecutionContext : FlightActionContext {
    val executionStatus: Observable<ExecutionStatus>
    val stopPointSelected: Observable<Boolean>

    val action: FlightPlanAction
    val subStepObservable: Observable<Int>

    var subStep: Int
    var isStopPointSelected: Boolean

    fun export(): FlightPlanAction
}
