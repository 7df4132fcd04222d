/*
 * Fixed-message error for an operation attempted without a valid aircraft.
 */
package com.selbenex.pilotkit.common.exception

class NoAircraftException : Exception("The operation requires a valid aircraft in order to be performed")
