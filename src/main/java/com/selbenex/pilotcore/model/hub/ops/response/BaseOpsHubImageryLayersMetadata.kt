/*
 * Carries metadata for one imagery layer as a data class implementing OpsHubImageryLayerMetadata,
 * with a secondary constructor for minimal records.
 */
package com.selbenex.pilotcore.model.hub.ops.response

import com.selbenex.pilotkit.model.hub.ops.OpsHubImageryLayerMetadata

/**
 * wmtsLayerId is read-only and defaults to null; every other field is mutable.
 */
data class BaseOpsHubImageryLayersMetadata(
    override var id: String,
    override var createDate: Long?,
    override var createUserId: String?,
    override var modifiedDate: Long?,
    override var modifiedUserId: String?,
    override var name: String?,
    override var description: String?,
    override var organizationId: String?,
    override var teamIds: List<String>?,
    override var url: String?,
    override var extent: String?,
    override var parentLayerId: String?,
    override var status: String?,
    override var captureDate: Long?,
    override val wmtsLayerId: String? = null
) : OpsHubImageryLayerMetadata {

    /**
     * Passes null by position for every field except id, name, url, parentLayerId and wmtsLayerId,
     * so reordering the primary parameters would misplace these arguments.
     */
    constructor(id: String, name: String, url: String, parentLayerId: String, wmtsLayerId: String) : this(
        id,
        null,
        null,
        null,
        null,
        name,
        null,
        null,
        null,
        url,
        null, parentLayerId, null, null, wmtsLayerId
    )
}
