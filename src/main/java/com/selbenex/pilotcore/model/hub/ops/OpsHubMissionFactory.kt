/*
 * Single-method interface, usable as a lambda, that builds a mission from its metadata and a
 * SignalR hub connection.
 */
package com.selbenex.pilotcore.model.hub.ops

import com.selbenex.pilotkit.model.hub.ops.OpsHubMission
import com.selbenex.pilotkit.model.hub.ops.OpsHubMissionMetadata
import com.microsoft.signalr.HubConnection

fun interface OpsHubMissionFactory {
    fun create(
        metadata: OpsHubMissionMetadata,
        connection: HubConnection,
    ): OpsHubMission
}
