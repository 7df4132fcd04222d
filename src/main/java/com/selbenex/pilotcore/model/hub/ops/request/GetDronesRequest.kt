/*
 * Selects drones by mission id, with a mission code that may be null.
 */
package com.selbenex.pilotcore.model.hub.ops.request

data class GetDronesRequest constructor(
    val missionId: String,
    val missionCode: String?,
)
