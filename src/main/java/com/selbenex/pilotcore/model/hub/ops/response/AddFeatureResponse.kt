/*
 * Carries the result of adding a feature: an optional error, a success flag and the feature.
 */
package com.selbenex.pilotcore.model.hub.ops.response

import com.selbenex.pilotcore.model.hub.ops.ServerOpsHubFeature

data class AddFeatureResponse(
	val error: String?,
	val success: Boolean,
	val feature: ServerOpsHubFeature
)
