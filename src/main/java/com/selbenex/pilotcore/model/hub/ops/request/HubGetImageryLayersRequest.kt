/*
 * Holds a list of team ids, and an empty list is accepted.
 */
package com.selbenex.pilotcore.model.hub.ops.request

data class HubGetImageryLayersRequest(
    val teamIds: List<String>
)
