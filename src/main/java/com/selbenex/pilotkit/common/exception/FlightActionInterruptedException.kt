/*
 * Flight action failure subtype with a fixed interruption message.
 */
package com.selbenex.pilotkit.common.exception

class FlightActionInterruptedException : FlightActionExecutionException("Flight action was interrupted")
