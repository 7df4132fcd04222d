package com.selbenex.pilotcore.model.ecs

import com.selbenex.pilotkit.manager.flightplanning.FlightPlanManager
import com.selbenex.pilotkit.model.SystemState
import io.reactivex.rxjava3.functions.Function

/**
 * Maps [SystemState.Connected] to the [FlightPlanManager] of its system's aircraft.
 */
object FlightPlanManagerMapper : Function<SystemState.Connected, FlightPlanManager> {
  /**
   * Accepts only Connected states, so callers must filter or cast other SystemState values first.
   */
  override fun apply(it: SystemState.Connected): FlightPlanManager =
    it.system.aircraft.flightPlanManager
}
