/*
 * Request payload naming, by id, the drone to leave.
 */
package com.selbenex.pilotcore.model.hub.ops

data class LeaveDroneRequest(
    val droneId: String,
)
