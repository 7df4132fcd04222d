/*
 * Fixed-message error for stopping a flight plan that is already stopped.
 */
package com.selbenex.pilotkit.common.exception

class FlightPlanAlreadyStoppedException : Exception(
  "The flight plan is already stopped and cannot be stopped again"
)
