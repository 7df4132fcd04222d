/*
 * Wraps a hub mission for display with added and selected flags, forwarding each metadata property
 * to the wrapped mission. Start and end become Dates once, at construction; everything else is
 * read from hubMission on each access.
 */
package com.selbenex.pilotshell.model.mission

import com.selbenex.pilotkit.model.hub.ops.OpsHubMission
import com.selbenex.pilotkit.model.hub.ops.OpsHubMissionMetadata
import java.util.Date

data class ViewOpsMission(
    val hubMission: OpsHubMission,
    val isAdded: Boolean,
    val isSelected: Boolean = false
) : OpsHubMissionMetadata {

    /**
     * The Long is taken as epoch milliseconds; with no end date this is the moment of
     * construction, so copy() gets a fresh time. Declared in the body, so equals and hashCode
     * ignore it.
     */
    val end = endDate?.let { Date(it) } ?: Date()

    // Without a start date the mission is treated as starting at its end
    val start = startDate?.let { Date(it) } ?: end

    override val archived: Boolean? get() = hubMission.archived
    override val clientAllowedFlightTypes: List<String>? get() = hubMission.clientAllowedFlightTypes
    override val clientFlightType: String? get() = hubMission.clientFlightType
    override val coaId: String? get() = hubMission.coaId
    override val code: String? get() = hubMission.code
    override val description: String? get() = hubMission.description
    override val endDate: Long? get() = hubMission.endDate
    override val id: String get() = hubMission.id
    override val isDefault: Boolean? get() = hubMission.isDefault
    override val isTraining: Boolean? get() = hubMission.isTraining
    override val name: String get() = hubMission.name
    override val notes: String? get() = hubMission.notes
    override val orgName: String? get() = hubMission.orgName
    override val startDate: Long? get() = hubMission.startDate
    override val teamIds: List<String>? get() = hubMission.teamIds

}
