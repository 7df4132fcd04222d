/*
 * Pairs an altitude with its geometry, kept as an unparsed string.
 */
package com.selbenex.pilotkit.model.hub.dsr.command

data class ServerGeofence(
    val altitude: Double,
    val geometry: String
)
