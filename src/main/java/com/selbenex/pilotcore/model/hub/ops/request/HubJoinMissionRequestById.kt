/*
 * Has the same two non-null fields as HubGetFeatureLayersRequest, but is a distinct type.
 */
package com.selbenex.pilotcore.model.hub.ops.request

data class HubJoinMissionRequestById(
    val missionId: String,
    val missionCode: String
)
