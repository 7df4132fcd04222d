/*
 * Drone, pilot and mission identifiers for connecting a drone; missionCode may be null.
 */
package com.selbenex.pilotcore.model.hub.ops.request

data class BaseHubConnectDroneRequest constructor(
    val droneId: String,
    val pilotId: String,
    val missionId: String,
    val missionCode: String?
)
