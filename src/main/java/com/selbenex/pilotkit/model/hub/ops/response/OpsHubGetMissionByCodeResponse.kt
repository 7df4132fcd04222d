/*
 * Response to a mission lookup by code, with the mission's metadata, which may be null.
 */
package com.selbenex.pilotkit.model.hub.ops.response

import com.selbenex.pilotkit.model.hub.ops.OpsHubMissionMetadata

interface OpsHubGetMissionByCodeResponse : OpsHubResponse {
    val hubMission: OpsHubMissionMetadata?
}
