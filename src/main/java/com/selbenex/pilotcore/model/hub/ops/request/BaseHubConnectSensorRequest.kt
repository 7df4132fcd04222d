/*
 * Carries the single id of the sensor a connect request targets.
 */
package com.selbenex.pilotcore.model.hub.ops.request

data class BaseHubConnectSensorRequest constructor(
    val sensorId: String,
)
