/*
 * Holds a feature layer's metadata as a plain value that implements OpsHubFeatureLayerMetadata. A
 * data class would compare the teamIds array by reference, so equals and hashCode are written out
 * by hand to compare and hash the array's contents instead. Both methods cover the same twelve
 * properties, so objects that are equal also get equal hash codes.
 */
package com.selbenex.pilotcore.model.hub.ops

import com.selbenex.pilotkit.model.hub.ops.OpsHubFeatureLayerMetadata

data class SerializableOpsHubFeatureLayerMetadata (
    override val id: String,
    override val createDate: Long?,
    override val createUserId: String?,
    override val modifiedDate: Long?,
    override val modifiedUserId: String?,
    override val hubMissionId: String?,
    override val name: String?,
    override val description: String?,
    override val featureCount: Int?,
    override val organizationId: String?,
    override val teamIds: Array<String>?,
    override val showLabels: Boolean
) : OpsHubFeatureLayerMetadata {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Accepts any implementation of OpsHubFeatureLayerMetadata, not only this class, so an
        // instance can equal another implementation that reports the same property values.
        if (other !is OpsHubFeatureLayerMetadata) return false

        if (id != other.id) return false
        if (createDate != other.createDate) return false
        if (createUserId != other.createUserId) return false
        if (modifiedDate != other.modifiedDate) return false
        if (modifiedUserId != other.modifiedUserId) return false
        if (hubMissionId != other.hubMissionId) return false
        if (name != other.name) return false
        if (description != other.description) return false
        if (featureCount != other.featureCount) return false
        if (organizationId != other.organizationId) return false
        // Arrays need contentEquals to compare by element. Null only matches null, so a null
        // teamIds and an empty array are unequal.
        if (teamIds != null) {
            if (other.teamIds == null) {
                return false
            } else if (!teamIds.contentEquals(other.teamIds)) {
                return false
            }
        } else if (other.teamIds != null) {
            return false
        }
        if (showLabels != other.showLabels) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        // id is non-null, so it seeds the hash directly. Each nullable property after it adds 0
        // when null.
        var result = id.hashCode()
        result = 31 * result + (createDate?.hashCode() ?: 0)
        result = 31 * result + (createUserId?.hashCode() ?: 0)
        result = 31 * result + (modifiedDate?.hashCode() ?: 0)
        result = 31 * result + (modifiedUserId?.hashCode() ?: 0)
        result = 31 * result + (hubMissionId?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        // An Int is its own hash code, so featureCount is added as it is.
        result = 31 * result + (featureCount ?: 0)
        result = 31 * result + (organizationId?.hashCode() ?: 0)
        // contentHashCode pairs with the contentEquals check in equals, so arrays with the same
        // elements in the same order hash alike. An empty array gives 1, while null gives 0.
        result = 31 * result + (teamIds?.contentHashCode() ?: 0)
        result = 31 * result + showLabels.hashCode()
        return result
    }
}
