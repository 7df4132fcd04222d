/*
 * Wraps a flight mode as one text value, with no validation.
 */
package com.selbenex.pilotcore.model.hub.dsr.client.channel

data class FlightModeMessage(
    val mode: String
)
