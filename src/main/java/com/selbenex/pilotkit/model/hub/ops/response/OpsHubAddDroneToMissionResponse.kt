/*
 * Response to adding a drone to a mission, with the hub drone's metadata, which may be null.
 */
package com.selbenex.pilotkit.model.hub.ops.response

import com.selbenex.pilotkit.model.hub.ops.OpsHubDroneMetadata

interface OpsHubAddDroneToMissionResponse : OpsHubResponse {
    val hubDrone: OpsHubDroneMetadata?
}
