/*
 * Implements the pilotkit mission-by-code response with serializable mission metadata; error is a
 * non-null String, so even successful responses must supply one.
 */
package com.selbenex.pilotcore.model.hub.ops.response

import com.selbenex.pilotcore.model.hub.ops.SerializableOpsHubMissionMetadata
import com.selbenex.pilotkit.model.hub.ops.response.OpsHubGetMissionByCodeResponse

data class BaseOpsHubGetMissionByCodeResponse constructor(
	override val error: String,
	override val success: Boolean,
	override val hubMission: SerializableOpsHubMissionMetadata
) : OpsHubGetMissionByCodeResponse
