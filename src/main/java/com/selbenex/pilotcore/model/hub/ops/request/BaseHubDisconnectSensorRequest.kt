/*
 * Carries the single id of the sensor a disconnect request targets.
 */
package com.selbenex.pilotcore.model.hub.ops.request

data class BaseHubDisconnectSensorRequest constructor(
    val sensorId: String,
)
