/*
 * Holds an imagery layer's metadata as a value that implements OpsHubImageryLayerMetadata, with a
 * JSON adapter that Moshi generates from the constructor parameters. Equality and hashing are
 * written out by hand over all fifteen properties, and equals only matches objects of exactly this
 * class. teamIds is a List, so its comparison and its hash already go by content.
 */
package com.selbenex.pilotcore.model.hub.ops

import com.selbenex.pilotkit.model.hub.ops.OpsHubImageryLayerMetadata
import com.squareup.moshi.JsonClass

/**
 * Moshi code generation builds the adapter at compile time from these properties. Because id is
 * non-null, JSON with a missing or null id fails to parse.
 */
@JsonClass(generateAdapter = true)
data class SerializableOpsHubImageryLayerMetadata(
    override val captureDate: Long?,
    override val createDate: Long?,
    override val createUserId: String?,
    override val description: String?,
    override val extent: String?,
    override val id: String,
    override val modifiedDate: Long?,
    override val modifiedUserId: String?,
    override val name: String?,
    override val organizationId: String?,
    override val parentLayerId: String?,
    override val status: String?,
    override val teamIds: List<String>?,
    override val url: String?,
    override val wmtsLayerId: String?
) : OpsHubImageryLayerMetadata {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // This compares runtime classes rather than checking the interface, so a different
        // OpsHubImageryLayerMetadata implementation is never equal, even when every value matches.
        if (javaClass != other?.javaClass) return false

        // Smart cast so that the property reads below resolve against this class.
        other as SerializableOpsHubImageryLayerMetadata

        if (captureDate != other.captureDate) return false
        if (createDate != other.createDate) return false
        if (createUserId != other.createUserId) return false
        if (description != other.description) return false
        if (extent != other.extent) return false
        if (id != other.id) return false
        if (modifiedDate != other.modifiedDate) return false
        if (modifiedUserId != other.modifiedUserId) return false
        if (name != other.name) return false
        if (organizationId != other.organizationId) return false
        if (parentLayerId != other.parentLayerId) return false
        if (status != other.status) return false
        // Null only matches null. Two non-null lists go through List equality, which compares
        // elements in order, so listOf("a", "b") differs from listOf("b", "a").
        if (teamIds != null) {
            if (other.teamIds == null) return false
            if (teamIds != other.teamIds) return false
        } else if (other.teamIds != null) return false
        if (url != other.url) return false
        if (wmtsLayerId != other.wmtsLayerId) return false

        return true
    }

    override fun hashCode(): Int {
        // captureDate seeds the hash here, so a null captureDate starts the sum at 0.
        var result = captureDate?.hashCode() ?: 0
        result = 31 * result + (createDate?.hashCode() ?: 0)
        result = 31 * result + (createUserId?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (extent?.hashCode() ?: 0)
        result = 31 * result + id.hashCode()
        result = 31 * result + (modifiedDate?.hashCode() ?: 0)
        result = 31 * result + (modifiedUserId?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (organizationId?.hashCode() ?: 0)
        result = 31 * result + (parentLayerId?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (teamIds?.hashCode() ?: 0)
        // wmtsLayerId is hashed before url, the reverse of the declaration order. The result still
        // agrees with equals because both methods use the same fields, but reordering these lines
        // would change the resulting numbers.
        result = 31 * result + (wmtsLayerId?.hashCode() ?: 0)
        result = 31 * result + (url?.hashCode() ?: 0)
        return result
    }
}
