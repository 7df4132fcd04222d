package com.selbenex.pilotcore.model.hub.ops.request

/**
 * Looks a mission up by its code alone.
 */
data class HubGetMissionByCodeRequest(
    val code: String
)
