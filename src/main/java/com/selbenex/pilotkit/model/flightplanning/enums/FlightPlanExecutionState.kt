/*
 * Models execution states as singletons grouped under Idle or Active, so one is-check on Active
 * covers both Playing and Uploading.
 */
package com.selbenex.pilotkit.model.flightplanning.enums

sealed class FlightPlanExecutionState {
    
    open class Idle: FlightPlanExecutionState()
    open class Active: FlightPlanExecutionState()
    
    object Selecting: Idle()
    object Building: Idle()
    object Playing: Active()
    object Stopped: Idle()
    object Uploading: Active()
    
    class Error(val exception: Throwable? = null): Idle()
    
    /**
     * Gives the runtime class's simple name, e.g. "Playing" for Playing or "Error" for any Error.
     */
    fun asString(): String = javaClass.simpleName
}
