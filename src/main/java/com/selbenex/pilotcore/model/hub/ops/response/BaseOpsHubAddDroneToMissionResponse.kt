/*
 * Implements the pilotkit add-drone-to-mission response, typing hubDrone as the serializable drone
 * metadata; error is non-null, so every instance needs a string.
 */
package com.selbenex.pilotcore.model.hub.ops.response

import com.selbenex.pilotcore.model.hub.ops.SerializableOpsHubDroneMetadata
import com.selbenex.pilotkit.model.hub.ops.response.OpsHubAddDroneToMissionResponse

data class BaseOpsHubAddDroneToMissionResponse(
	override val error: String,
	override val success: Boolean,
	override val hubDrone: SerializableOpsHubDroneMetadata
) : OpsHubAddDroneToMissionResponse
