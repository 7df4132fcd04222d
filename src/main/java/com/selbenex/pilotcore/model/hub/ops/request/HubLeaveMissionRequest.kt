/*
 * Carries only a mission id, unlike the join request's id and code.
 */
package com.selbenex.pilotcore.model.hub.ops.request

data class HubLeaveMissionRequest(
    val missionId: String
)
