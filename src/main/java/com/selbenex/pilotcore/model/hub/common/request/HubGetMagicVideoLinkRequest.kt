/*
 * Request payload holding a mission id; includeArchived defaults to false.
 */
package com.selbenex.pilotcore.model.hub.common.request

internal data class HubGetMagicVideoLinkRequest(
    val missionId: String,
    val includeArchived: Boolean = false
)
