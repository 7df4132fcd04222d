/*
 * Describes a feature layer. Only id and showLabels are required; name, team ids, feature count
 * and audit timestamps may be null.
 */
package com.selbenex.pilotkit.model.hub.ops

interface OpsHubFeatureLayerMetadata {
    val id: String
    val name: String?
    val description: String?
    val organizationId: String?
    val hubMissionId: String?
    val teamIds: Array<String>?
    val showLabels: Boolean
    val featureCount: Int?
    val createUserId: String?
    val createDate: Long?
    val modifiedUserId: String?
    val modifiedDate: Long?
}
