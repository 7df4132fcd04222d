/*
 * Holds one alert's text, severity, timestamp and id.
 */
package com.selbenex.pilotcore.model.hub.dsr.client.channel

data class AlertMessage(val message: String, val severity: Int, val timestamp: Long, val id: String)
