/*
 * Request payload naming a drone to join, with an optional mission code.
 */
package com.selbenex.pilotcore.model.hub.ops

data class JoinDroneRequest(
    val missionCode: String?,
    val droneId: String,
)
