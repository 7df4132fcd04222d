/*
 * Holds per-mission video, drone and device counts for Moshi and exposes them through
 * OpsHubMissionStatsMeta. All four fields have no default, so each one is required.
 */
package com.selbenex.pilotcore.model.hub.ops

import com.selbenex.pilotkit.model.hub.ops.OpsHubMissionStatsMeta
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SerializableOpsHubMissionStatsMeta(
    override val id: String,
    override val videoCount: Int,
    override val droneCount: Int,
    override val deviceCount: Int
) : OpsHubMissionStatsMeta
