/*
 * Describes a mission. Only id and name are required; dates, flight types, team ids and the
 * archived and training flags may all be null.
 */
package com.selbenex.pilotkit.model.hub.ops

interface OpsHubMissionMetadata {
    val id: String
    val name: String
    val description: String?
    val code: String?
    val orgName: String?
    val isDefault: Boolean?
    val startDate: Long?
    val endDate: Long?
    val notes: String?
    val clientAllowedFlightTypes: List<String>?
    val clientFlightType: String?
    val coaId: String?
    val teamIds: List<String>?
    val archived: Boolean?
    val isTraining: Boolean?
}
