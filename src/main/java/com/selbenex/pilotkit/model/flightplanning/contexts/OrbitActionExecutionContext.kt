/*
 * Orbit execution context whose action is narrowed to FlightPlanOrbit, plus a nullable angular
 * velocity.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

import com.selbenex.pilotkit.model.flightplanning.FlightPlanOrbit

interface OrbitActionExecutionContext : FlightActionExecutionContext, OrbitActionContext {
    override val action: FlightPlanOrbit
    val angularVelocity: Float?
}
