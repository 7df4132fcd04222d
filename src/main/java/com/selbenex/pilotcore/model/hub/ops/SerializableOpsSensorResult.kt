/*
 * Pairs a success flag with optional error text and optional sensor metadata.
 */
package com.selbenex.pilotcore.model.hub.ops

data class SerializableOpsSensorResult(
    val error: String?,
    val success: Boolean,
    val hubSensor: SerializableOpsHubSensorMetadata?
)
