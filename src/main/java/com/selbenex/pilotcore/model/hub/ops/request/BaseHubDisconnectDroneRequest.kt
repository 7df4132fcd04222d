/*
 * Carries the single id of the drone a disconnect request targets.
 */
package com.selbenex.pilotcore.model.hub.ops.request

data class BaseHubDisconnectDroneRequest constructor(
    val droneId: String,
)
