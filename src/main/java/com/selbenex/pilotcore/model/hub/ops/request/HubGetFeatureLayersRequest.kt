/*
 * Immutable mission id and mission code pair, compared by value as a data class.
 */
package com.selbenex.pilotcore.model.hub.ops.request

data class HubGetFeatureLayersRequest(
    val missionId: String,
    val missionCode: String,
)
