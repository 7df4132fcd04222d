/*
 * Carries an imagery-layer result with a nullable error and a nullable layer list.
 */
package com.selbenex.pilotcore.model.hub.ops.response

data class BaseHubImageryLayersResponse(
	val error: String?,
	val success: Boolean,
	val imageryLayers: List<BaseOpsHubImageryLayersMetadata>?
)
