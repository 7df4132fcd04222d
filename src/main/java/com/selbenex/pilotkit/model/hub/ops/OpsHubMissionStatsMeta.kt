/*
 * Holds non-null counts of drones, devices and videos for one id.
 */
package com.selbenex.pilotkit.model.hub.ops

interface OpsHubMissionStatsMeta {
    val droneCount: Int
    val deviceCount: Int
    val videoCount: Int
    val id: String
}
