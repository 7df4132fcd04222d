/*
 * Drone lookup result: success flag, nullable error text and an array of drone metadata.
 */
package com.selbenex.pilotcore.model.hub.ops.request

import com.selbenex.pilotcore.model.hub.ops.SerializableOpsHubDroneMetadata

data class GetDronesResponse constructor(
    val error: String?,
    val success: Boolean,
    val hubDrones: Array<SerializableOpsHubDroneMetadata>
)
