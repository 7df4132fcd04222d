/*
 * Represents an imagery layer as its metadata, delegating every OpsHubImageryLayerMetadata member
 * to it. Parent and children links are assigned after construction to build a tree. Because those
 * links are mutable, isFolder, equals and hashCode can change once they are set. Equality and
 * hashing are written by hand so the two-way links do not make them loop.
 */
package com.selbenex.pilotcore.model.hub.ops

import com.selbenex.pilotkit.model.hub.ops.OpsHubImageryLayer
import com.selbenex.pilotkit.model.hub.ops.OpsHubImageryLayerMetadata

data class BaseOpsHubImageryLayer(
    val metadata: OpsHubImageryLayerMetadata
) : OpsHubImageryLayer, OpsHubImageryLayerMetadata by metadata {

    /**
     * Both links start empty and are filled by the caller; nothing here keeps them consistent with
     * each other.
     */
    override var parent: OpsHubImageryLayer? = null
    override var children: List<OpsHubImageryLayer> = listOf()
    /**
     * True when parentLayerId equals this fixed id or once any children are attached. A childless
     * layer with another parent id therefore becomes a folder only after children are assigned.
     */
    override val isFolder get() = parentLayerId == "00000000-0000-0000-0000-000000000000" || children.isNotEmpty()

    /**
     * Compares the delegated fields, children, isFolder and the parent's id, on top of metadata.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BaseOpsHubImageryLayer

        if (metadata != other.metadata) return false
        if (id != other.id) return false
        if (createDate != other.createDate) return false
        if (createUserId != other.createUserId) return false
        if (modifiedDate != other.modifiedDate) return false
        if (modifiedUserId != other.modifiedUserId) return false
        if (name != other.name) return false
        if (description != other.description) return false
        if (organizationId != other.organizationId) return false
        if (teamIds != other.teamIds) return false
        if (url != other.url) return false
        if (extent != other.extent) return false
        if (parentLayerId != other.parentLayerId) return false
        if (status != other.status) return false
        if (captureDate != other.captureDate) return false
        if (children != other.children) return false
        if (isFolder != other.isFolder) return false
        // Only the parent's id is compared, because comparing the parent itself would compare its
        // children, which include this layer, and recurse without end.
        if ((parent as? OpsHubImageryLayerMetadata)?.id != (other.parent as? OpsHubImageryLayerMetadata)?.id) return false

        return true
    }

    override fun hashCode(): Int {
        var result = metadata.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + (createDate?.hashCode() ?: 0)
        result = 31 * result + (createUserId?.hashCode() ?: 0)
        result = 31 * result + (modifiedDate?.hashCode() ?: 0)
        result = 31 * result + (modifiedUserId?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (organizationId?.hashCode() ?: 0)
        result = 31 * result + (teamIds?.hashCode() ?: 0)
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (extent?.hashCode() ?: 0)
        result = 31 * result + (parentLayerId?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (captureDate?.hashCode() ?: 0)
        // Each child's hash uses only its parent's id, so hashing the children never returns to
        // this layer. A layer used as a hash key must keep its children and parent unchanged,
        // since both feed this value.
        result = 31 * result + children.hashCode()
        result = 31 * result + isFolder.hashCode()
        result = 31 * result + ((parent as? OpsHubImageryLayerMetadata)?.id?.hashCode() ?: 0)
        return result
    }
}
