/*
 * Open base error for flight action failures, carrying a caller-supplied message.
 */
package com.selbenex.pilotkit.common.exception

open class FlightActionExecutionException(message: String) : Exception(message)
