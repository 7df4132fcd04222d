package com.selbenex.pilotcore.model.hub.ops.response

import com.selbenex.pilotcore.model.hub.ops.SerializableOpsHubFeatureLayerMetadata

/**
 * Server response after querying feature layers.
 */
data class HubGetFeatureLayersResponse(
    val error: String?,
    val success: Boolean,
    val featureLayers: List<SerializableOpsHubFeatureLayerMetadata>)
