/*
 * Holds mission metadata in a form Moshi can read and write, and exposes it through
 * OpsHubMissionMetadata. Because id and name are non-null with no default, both must be present.
 * When their keys are absent, isDefault and isTraining fall back to false and clientFlightType
 * falls back to null.
 */
package com.selbenex.pilotcore.model.hub.ops

import com.selbenex.pilotkit.model.hub.ops.OpsHubMissionMetadata
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SerializableOpsHubMissionMetadata(
    override val id: String,
    override val coaId: String?,
    override val code: String?,
    override val name: String,
    override val archived: Boolean?,
    override val description: String?,
    override val endDate: Long?,
    override val startDate: Long?,
    override val notes: String?,
    override val teamIds: List<String>?,
    override val isDefault: Boolean? = false,
    override val orgName: String?,
    override val isTraining: Boolean? = false,
    override val clientFlightType: String? = null,
    override val clientAllowedFlightTypes: List<String>?
) : OpsHubMissionMetadata
