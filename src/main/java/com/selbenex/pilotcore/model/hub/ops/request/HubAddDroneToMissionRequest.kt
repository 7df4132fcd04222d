/*
 * Unit to add to a mission by serial, model and call sign; both mission fields are nullable.
 */
package com.selbenex.pilotcore.model.hub.ops.request

data class HubAddDroneToMissionRequest constructor(
    val serial: String,
    val model: String,
    val missionId: String?,
    val missionCode: String?,
    val callSign: String,
    val isDrone: Boolean
)
